package standin;

import com.dortatra.wcl.ConfigAPI;
import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.InitConfiguration;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.UserInputInterface;
import com.dortatra.wcl.UtilsConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native core behind ServiceManagerAPI: init posts, one step a post, the utils
 * configuration, the service configuration, the init result, state ENABLED, registration REGISTERED and
 * history ready, each through the library's own registries.
 */
@Implements(ServiceManagerAPI.class)
public class ShadowServiceManagerAPI {

	@Implementation
	protected static void jniInit(final ServiceManagerAPI.InitCallback callback, final InitConfiguration config,
			UserInputInterface ui, boolean clearUserData) {
		if (clearUserData) {
			Store.reset();
		}
		synchronized (UserInput.class) {
			UserInput.sUi = ui;
		}
		synchronized (ShadowServiceManagerAPI.class) {
			sInit = config;
		}
		final UtilsConfiguration utils = Core.utilsConfiguration();
		final Configuration configuration = Core.configuration(config);
		synchronized (Core.class) {
			Core.sService = ServiceManagerData.State.STATE_INITIALIZING;
			Core.sConfiguration = configuration;
		}
		Core.<ConfigAPI.UtilsConfigurationChangedEventCallback>fire(ConfigAPI.class,
				"utilsConfigurationChangedEventSubscriptions", cb -> cb.onUtilsConfigurationChangedEvent(utils));
		Core.<ConfigAPI.ConfigChangedEventCallback>fire(ConfigAPI.class, "configChangedEventSubscriptions",
				cb -> cb.onConfigChangedEvent(configuration, true));
		Core.reply(callback, cb -> cb.onInit(ServiceManagerData.InitResult.INIT_SUCCESS));
		Core.post(() -> setState(ServiceManagerData.State.STATE_ENABLED));
		// the core's platform side: PlatformService's receivers (network, SIM, alarm, power, cellular calls);
		// its xMS side: with SMS interception on it starts SMSModule (native store sync, observers)
		Core.post(() -> {
			com.dortatra.wcl.sdk.platform.PlatformService.registerReceivers();
			if (com.dortatra.wcl.AppSettingsHandler.isXmsInterceptActive()) {
				com.dortatra.wcl.sdk.sms.SMSModule.start();
			}
		});
		Core.post(() -> ShadowSessionAPI.setSession(Session.SessionState.REG_STATE_REGISTERED,
				Session.SessionRegistrationError.REG_ERROR_NONE));
		Core.post(() -> {
			synchronized (Core.class) {
				Core.sHistoryReady = true;
			}
			Core.<HistoryAPI.EventHistoryReadyCallback>fire(HistoryAPI.class, "eventHistoryReadySubscriptions",
					cb -> cb.onEventHistoryReady(true));
		});
	}

	/** Sets the service state and posts the state-changed event. */
	static void setState(final ServiceManagerData.State state) {
		synchronized (Core.class) {
			Core.sService = state;
		}
		Core.<ServiceManagerAPI.StateChangedEventCallback>fire(ServiceManagerAPI.class,
				"stateChangedEventCallbackSubscriptions", cb -> cb.onStateChanged(state, 0));
	}

	@Implementation
	protected static ServiceManagerData.State jniGetState() {
		return Core.service();
	}

	@Implementation
	protected static void deinit(boolean clearUserData) {
		if (clearUserData) {
			Store.reset();
		}
		synchronized (Core.class) {
			Core.sHistoryReady = false;
		}
		ShadowSessionAPI.setSession(Session.SessionState.REG_STATE_IDLE, Session.SessionRegistrationError.REG_ERROR_NONE);
		setState(ServiceManagerData.State.STATE_NOT_INITIALIZED);
	}

	/** Reads the local configuration file again, as the core does on a reload. */
	@Implementation
	protected static void reload() {
		InitConfiguration init;
		synchronized (ShadowServiceManagerAPI.class) {
			init = sInit;
		}
		restart(init);
	}

	@Implementation
	protected static void reconfigure() {
		restart(null);
	}

	@Implementation
	protected static void reloadWithInitConfig(InitConfiguration config) {
		synchronized (ShadowServiceManagerAPI.class) {
			sInit = config;
		}
		restart(config);
	}

	/** Whether the app turned the master switch off (told through AppSettingsHandler). */
	private static boolean sMasterSwitchOff;
	/** The init configuration the core runs with (its local configuration file among it). */
	private static InitConfiguration sInit;

	/**
	 * The master switch the app reports: off turns the enabled service off (DISABLED_MASTER_SWITCH);
	 * on takes effect at the next reconfigure or reload.
	 */
	static void masterSwitch(boolean enabled) {
		synchronized (Core.class) {
			sMasterSwitchOff = !enabled;
		}
		if (!enabled && Core.service() == ServiceManagerData.State.STATE_ENABLED) {
			setState(ServiceManagerData.State.STATE_DISABLED_MASTER_SWITCH);
		}
	}

	static synchronized void reset() {
		sMasterSwitchOff = false;
		sInit = null;
	}

	/**
	 * Reload: INITIALIZING, the configuration again when one is handed in (a reload), then ENABLED, or
	 * DISABLED_MASTER_SWITCH while the switch is off; a service turned back on, or reloaded while not
	 * registered, registers again.
	 */
	private static void restart(InitConfiguration config) {
		if (Core.service() == ServiceManagerData.State.STATE_NOT_INITIALIZED) {
			return;
		}
		final boolean wasOff = Core.service() == ServiceManagerData.State.STATE_DISABLED_MASTER_SWITCH;
		setState(ServiceManagerData.State.STATE_INITIALIZING);
		if (config != null) {
			final Configuration configuration = Core.configuration(config);
			synchronized (Core.class) {
				Core.sConfiguration = configuration;
			}
			Core.<ConfigAPI.ConfigChangedEventCallback>fire(ConfigAPI.class, "configChangedEventSubscriptions",
					cb -> cb.onConfigChangedEvent(configuration, true));
		}
		Core.post(() -> {
			boolean off;
			synchronized (Core.class) {
				off = sMasterSwitchOff;
			}
			if (off) {
				setState(ServiceManagerData.State.STATE_DISABLED_MASTER_SWITCH);
			} else {
				setState(ServiceManagerData.State.STATE_ENABLED);
				if ((wasOff || config != null) && Core.session() != Session.SessionState.REG_STATE_REGISTERED) {
					ShadowSessionAPI.registerSession();
				}
			}
		});
	}

	@Implementation
	protected static ServiceManagerData.SIMCardSwapState getSIMCardSwapState() {
		return ServiceManagerData.SIMCardSwapState.NONE;
	}
}
