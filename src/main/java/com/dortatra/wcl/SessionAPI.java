/*
 * Links Java callbacks for session registration events to native code. Subscribing passes the
 * callback to the native side and keeps the returned long id in a static map keyed by the
 * callback. Unsubscribing removes that entry and hands the id back to native code. Both operations
 * lock the map, so the map check and the native call happen as one step.
 */
package com.dortatra.wcl;

import java.util.HashMap;

public class SessionAPI {
	/**
	 * Maps each subscribed callback to its native subscription id. Keys are matched by the
	 * callback's equals and hashCode.
	 */
	private static HashMap<SessionAPI.EventRegistrationCallback, Long> registrationEventSubscriptions = new HashMap<SessionAPI.EventRegistrationCallback, Long>();
	
	public interface EventRegistrationCallback {
		public void onEventRegistration(Session.SessionState state, Session.SessionRegistrationError error, int code);
	}
	
	/**
	 * A callback already in the map is skipped, so subscribing it twice creates only one native
	 * subscription.
	 */
	public static void subscribeRegistrationEvent(SessionAPI.EventRegistrationCallback callback) {
		synchronized(SessionAPI.registrationEventSubscriptions) {
			if (!SessionAPI.registrationEventSubscriptions.containsKey(callback)) {
				SessionAPI.registrationEventSubscriptions.put(callback, jniSubscribeRegistrationEvent(callback));
			}
		}
	}
	
	public static void unsubscribeRegistrationEvent(SessionAPI.EventRegistrationCallback callback) {
		synchronized(SessionAPI.registrationEventSubscriptions) {
			// An unknown callback makes remove return null, so nothing is sent to native code.
			Long subscriptionId = SessionAPI.registrationEventSubscriptions.remove(callback);
			if (subscriptionId != null) {
				jniUnsubscribeRegistrationEvent(subscriptionId);
			}
		}
	}
	
	// Register
	public static native void registerSession();
	
	// Unregister
	public static native void unregisterSession();
	
	public static native Session.SessionState getSessionState();
	
	// jni
	private static native long jniSubscribeRegistrationEvent(SessionAPI.EventRegistrationCallback callback);
	private static native void jniUnsubscribeRegistrationEvent(long subscription);
}
