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
 * history ready, each through the library's own registries; an init that finds a configuration it can't
 * load ({@link #failNextInit}) answers INIT_ERROR_LOCAL_CONFIG alone.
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
		boolean fail;
		synchronized (ShadowServiceManagerAPI.class) {
			sInit = config;
			fail = sFailNextInit;
			sFailNextInit = false;
		}
		if (fail) {
			// the configuration can't be loaded: the core answers so and stays not initialised
			Core.reply(callback, cb -> cb.onInit(ServiceManagerData.InitResult.INIT_ERROR_LOCAL_CONFIG));
			return;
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
	public static void setState(final ServiceManagerData.State state) {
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
	protected static long jniSubscribeStateChangedEvent(ServiceManagerAPI.StateChangedEventCallback callback) {
		return Core.handle();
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

	/** Reads the local configuration file again, when there is one, as the core does on a reload. */
	@Implementation
	protected static void reload() {
		InitConfiguration init;
		synchronized (ShadowServiceManagerAPI.class) {
			init = sInit;
		}
		restart(init != null && init.getLocalConfigFilePath() != null
				&& com.dortatra.wcl.sdk.filestore.FileStore.exists(init.getLocalConfigFilePath()) ? init : null);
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

	/** The core's next init finds a configuration it can't load. */
	private static boolean sFailNextInit;

	/** The core can't load the configuration its next init finds (`run standin.ShadowServiceManagerAPI.failNextInit`). */
	public static synchronized void failNextInit() {
		sFailNextInit = true;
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
		sSimSwap = ServiceManagerData.SIMCardSwapState.NONE;
		sPcap = null;
		sInit = null;
		sFailNextInit = false;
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

	/** Where the SIM card swap stands: asked (REQUESTED), put off by the user (PENDING) or none. */
	private static ServiceManagerData.SIMCardSwapState sSimSwap = ServiceManagerData.SIMCardSwapState.NONE;

	@Implementation
	protected static synchronized ServiceManagerData.SIMCardSwapState getSIMCardSwapState() {
		return sSimSwap;
	}

	/** Sets the SIM card swap state and posts the swap-state event. */
	static void simSwap(final ServiceManagerData.SIMCardSwapState state) {
		synchronized (ShadowServiceManagerAPI.class) {
			sSimSwap = state;
		}
		Core.<ServiceManagerAPI.SIMCardSwapStateChangedEventCallback>fire(ServiceManagerAPI.class,
				"simCardSwapStateChangedEventCallbackSubscriptions", cb -> cb.onSIMCardSwapStateChanged(state));
	}

	/** The user's answer to the swap: activation provisions the new SIM's number, else the swap waits. */
	static void simSwapAnswered(boolean activate) {
		if (activate) {
			simSwap(ServiceManagerData.SIMCardSwapState.NONE);
			restart(null);
		} else {
			simSwap(ServiceManagerData.SIMCardSwapState.PENDING);
		}
	}

	/** A swap the user put off goes on: the new SIM's number is activated. */
	@Implementation
	protected static void resumeSIMCardSwap() {
		if (getSIMCardSwapState() == ServiceManagerData.SIMCardSwapState.PENDING) {
			simSwapAnswered(true);
		}
	}

	/** The capture file of the running network capture, or null. */
	private static String sPcap;

	/**
	 * Starts a capture of the core's network traffic into {@code filePath}: a pcap file (raw IP
	 * link type) whose packets are the core's own; the stand-in sends none, so it holds the header.
	 */
	@Implementation
	protected static void startPCAPCapture(String filePath) {
		java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(24).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		header.putInt(0xa1b2c3d4).putShort((short) 2).putShort((short) 4).putInt(0).putInt(0).putInt(65535).putInt(101);
		java.io.File file = new java.io.File(filePath);
		file.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			out.write(header.array());
		} catch (java.io.IOException e) {
			return;
		}
		synchronized (ShadowServiceManagerAPI.class) {
			sPcap = filePath;
		}
	}

	@Implementation
	protected static synchronized void stopPCAPCapture() {
		sPcap = null;
	}

	/** The file of the running capture, or null. */
	static synchronized String pcap() {
		return sPcap;
	}
}
