package com.dortatra.wcl.plugins;

import java.util.HashMap;

/**
 *
 * This API exposes the methods of the RegCheck plugin.
 *
 */
public class RegCheckPluginAPI {

    /**
     * This method returns the current Identities registration state
     * @return The map containing all the identities and their corresponding registration state
     */
    public static native HashMap<String, Boolean> getIdentitiesState();

    /**
     * This interface is used to get notified of identities registration events.
     * <p/>
     * The new list of Identities is returned in a map
     */
    public interface IdentitiesRegistrationEventCallback {
        public void onIdentitiesRegistrationEvent(HashMap<String, Boolean> identities);
    }

    /**
     * This method registers a callback for the identities registration event
     *
     * @param callback The callback which will be triggered upon the identities registration event
     */
    public static void subscribeIdentitiesRegistrationEvent(IdentitiesRegistrationEventCallback callback) {
        // Every access to the subscription map is made under the map's own lock, so subscribe and
        // unsubscribe calls never interleave.
        synchronized (identitiesRegistrationEventSubscriptions) {
            // A callback already in the map is not subscribed again; a repeat call does nothing.
            if (!identitiesRegistrationEventSubscriptions.containsKey(callback)) {
                identitiesRegistrationEventSubscriptions.put(callback, jniSubscribeIdentitiesRegistrationEvent(callback));
            }
        }
    }

    private static native long jniSubscribeIdentitiesRegistrationEvent(IdentitiesRegistrationEventCallback callback);

    /**
     * This method unregisters the previously registered callback for the identities registration event
     *
     * @param callback The previously registered callback
     */
    public static void unsubscribeIdentitiesRegistrationEvent(IdentitiesRegistrationEventCallback callback) {
        synchronized (identitiesRegistrationEventSubscriptions) {
            // Removing before the native call means a second unsubscribe finds null and makes no
            // native call.
            Long subscription = identitiesRegistrationEventSubscriptions.remove(callback);
            if (null != subscription) {
                jniUnsubscribeIdentitiesRegistrationEvent(subscription);
            }
        }
    }

    private static native void jniUnsubscribeIdentitiesRegistrationEvent(long subscription);

    /**
     * Maps each callback to the handle returned by jniSubscribeIdentitiesRegistrationEvent; keys
     * are matched by the callback's equals and hashCode.
     */
    private static HashMap<IdentitiesRegistrationEventCallback, Long> identitiesRegistrationEventSubscriptions = new HashMap<IdentitiesRegistrationEventCallback, Long>();
}
