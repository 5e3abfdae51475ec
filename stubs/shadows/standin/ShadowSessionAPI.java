package standin;

import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native core behind SessionAPI: the registration state, changed on request and
 * told through the registration registry.
 */
@Implements(SessionAPI.class)
public class ShadowSessionAPI {

	static void setSession(final Session.SessionState state, final Session.SessionRegistrationError error) {
		synchronized (Core.class) {
			Core.sSession = state;
		}
		Core.<SessionAPI.EventRegistrationCallback>fire(SessionAPI.class, "registrationEventSubscriptions",
				cb -> cb.onEventRegistration(state, error, 0));
		if (state == Session.SessionState.REG_STATE_REGISTERED) {
			ShadowChatAPI.sendHeld();
			ShadowFileTransferAPI.sendQueued();
		}
	}

	/** The network ends the registration with {@code error} (e.g. REG_ERROR_CREDENTIALS: the account's password changed). */
	public static void registrationError(Session.SessionRegistrationError error) {
		Core.post(() -> setSession(Session.SessionState.REG_STATE_IDLE, error));
	}

	@Implementation
	protected static void registerSession() {
		setSession(Session.SessionState.REG_STATE_REGISTERING, Session.SessionRegistrationError.REG_ERROR_NONE);
		Core.post(() -> setSession(Session.SessionState.REG_STATE_REGISTERED, Session.SessionRegistrationError.REG_ERROR_NONE));
	}

	@Implementation
	protected static void unregisterSession() {
		setSession(Session.SessionState.REG_STATE_IDLE, Session.SessionRegistrationError.REG_ERROR_NONE);
	}

	@Implementation
	protected static Session.SessionState getSessionState() {
		return Core.session();
	}

	@Implementation
	protected static long jniSubscribeRegistrationEvent(SessionAPI.EventRegistrationCallback callback) {
		return Core.handle();
	}
}
