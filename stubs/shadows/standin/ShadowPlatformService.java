package standin;

import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.sdk.platform.PlatformService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native core's side of PlatformService: the platform events its receivers hand
 * over (IP and cellular network, telephony service, SIM card, alarm wake-up, application state, power,
 * shutdown). The core keeps the last of each; a lost IP network drops the registration
 * (REG_ERROR_NETWORK) and its return, a move to another IP network, or a wake-up with the network up,
 * registers again; a shutdown unregisters.
 */
@Implements(PlatformService.class)
public class ShadowPlatformService {

	private static boolean sNetworkUp = true;
	/** The registration was dropped for want of network and is to be made again when it returns. */
	private static boolean sDroppedForNetwork;
	private static int sIpNetworkType = -1;
	private static int sCellularNetworkType = -1;
	private static int sServiceState = -1;
	private static int sSimCardState = -1;
	private static int sApplicationState = -1;
	private static Boolean sPowerConnected;
	private static int sAlarms;

	static synchronized void reset() {
		sNetworkUp = true;
		sDroppedForNetwork = false;
		sIpNetworkType = -1;
		sCellularNetworkType = -1;
		sServiceState = -1;
		sSimCardState = -1;
		sApplicationState = -1;
		sPowerConnected = null;
		sAlarms = 0;
	}

	@Implementation
	protected static void onIPNetworkStateChangedCallback(int networkType, boolean networkConnected) {
		boolean register;
		synchronized (ShadowPlatformService.class) {
			// a registration is bound to its IP network: on another one (mobile to Wi-Fi) the core registers anew
			boolean moved = sIpNetworkType != networkType
					&& Core.session() == Session.SessionState.REG_STATE_REGISTERED;
			sIpNetworkType = networkType;
			sNetworkUp = networkConnected;
			if (!networkConnected) {
				sDroppedForNetwork = sDroppedForNetwork || Core.session() != Session.SessionState.REG_STATE_IDLE;
			}
			register = networkConnected && (sDroppedForNetwork || moved);
		}
		if (!networkConnected && Core.session() != Session.SessionState.REG_STATE_IDLE) {
			Core.post(() -> ShadowSessionAPI.setSession(Session.SessionState.REG_STATE_IDLE,
					Session.SessionRegistrationError.REG_ERROR_NETWORK));
		} else if (register) {
			registerAgain();
		}
	}

	/** Registers the session dropped for want of network, while the service is enabled. */
	private static void registerAgain() {
		synchronized (ShadowPlatformService.class) {
			if (Core.service() != ServiceManagerData.State.STATE_ENABLED) {
				return;
			}
			sDroppedForNetwork = false;
		}
		Core.post(ShadowSessionAPI::registerSession);
	}

	@Implementation
	protected static synchronized void onCellularNetworkStateChangedCallback(int cellularNetworkType) {
		sCellularNetworkType = cellularNetworkType;
	}

	@Implementation
	protected static synchronized void onServiceStateChangedCallback(int serviceState) {
		sServiceState = serviceState;
	}

	@Implementation
	protected static synchronized void onSIMCardStateChangedCallback(int simCardState, String imsi, String mcc) {
		sSimCardState = simCardState;
	}

	/** The core's timer: a registration dropped for want of network is tried again once the network is up. */
	@Implementation
	protected static void onAlarmTriggered() {
		boolean retry;
		synchronized (ShadowPlatformService.class) {
			sAlarms++;
			retry = sNetworkUp && sDroppedForNetwork;
		}
		if (retry) {
			registerAgain();
		}
	}

	@Implementation
	protected static synchronized void onApplicationStateChanged(int applicationState) {
		sApplicationState = applicationState;
	}

	@Implementation
	protected static synchronized void onPowerConnectedChanged(boolean isPowerConnected) {
		sPowerConnected = isPowerConnected;
	}

	/** The phone shuts down: the core ends its registration. */
	@Implementation
	protected static void onOSShutdown(int reason) {
		Core.post(ShadowSessionAPI::unregisterSession);
	}

	/** What the core last heard of the platform, for its state dump. */
	static synchronized String describe() {
		return "ipNetworkType=" + sIpNetworkType + " ipNetworkConnected=" + sNetworkUp + " cellularNetworkType=" + sCellularNetworkType
				+ " serviceState=" + sServiceState + " simCardState=" + sSimCardState + " applicationState=" + sApplicationState
				+ " powerConnected=" + sPowerConnected + " alarms=" + sAlarms;
	}
}
