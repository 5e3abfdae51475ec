package com.dortatra.wcl.api.incallsharing;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeoURI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.msrpextension.MSRPExtensionDefinitions;

import java.util.HashMap;

/**
 * Static entry point to native in-call sharing. It uses the same subscription pattern as
 * GenericFileTransferAPI: for each event kind, a map from callback to native handle, locked on the
 * map itself.
 */
public class InCallSharingAPI implements MSRPExtensionDefinitions {

    /**
     * Interface definition for a callback to be invoked when an incoming data is received.
     *
     * @see InCallSharingAPI#subscribeIncomingDataEvent(IncomingDataCallback)
     * @see InCallSharingAPI#unsubscribeIncomingDataEvent(IncomingDataCallback)
     */
    public static interface IncomingDataCallback {
        /**
         * Invoked when a new incoming data is received.
         *
         * @param inCallSharingData The data received.
         * @param fileTransferInfo The file transfer informations.
         */
        void onIncomingData(InCallSharingData inCallSharingData,
                            FileTransferInfo fileTransferInfo);
    }

    /**
     * Interface definition for a callback to be invoked when an session update happened.
     *
     * @see InCallSharingAPI#subscribeSessionUpdateEvent(SessionUpdateCallback)
     * @see InCallSharingAPI#unsubscribeSessionUpdateEvent(SessionUpdateCallback)
     */
    public static interface SessionUpdateCallback {
        /**
         * Invoked when a session update happened.
         *
         * @param uri The URI of the peer target of the session update.
         * @param mSRPSessionState The new state of the session.
         * @param type The type of the associated in-call sharing update.
         */
        void onSessionUpdate(URI uri,
                             MSRPSessionState mSRPSessionState,
                             InCallSharingData.Type type);
    }

    /** Interface definition for a callback to be invoked when a delivery status update is received. */
    public static interface DeliveryUpdateCallback {
        /**
         * Invoked when a data delivery happened.
         *
         * @param inCallSharingData The data for which a delivery status update is received.
         * @param fileTransferInfo Informations related to the file transfer.
         */
        void onDeliveryUpdate(InCallSharingData inCallSharingData,
                              FileTransferInfo fileTransferInfo);
    }

    /**
     * Subscribe is used by clients of the API to regiter with the API and get notified when an incoming data was received.
     *
     * @param incomingDataCallback The callback associated with the event.
     */
    public static void subscribeIncomingDataEvent(IncomingDataCallback incomingDataCallback) {
        // The lock is held across the check, the native subscribe and the put. Concurrent calls
        // with the same callback therefore cannot create two native subscriptions of which only
        // one handle is kept.
        synchronized (sIncomingDataCallbacks) {
            // A callback already present is not subscribed again. Identity follows the callback's
            // equals and hashCode.
            if(!sIncomingDataCallbacks.containsKey(incomingDataCallback)) {
                // The native call is evaluated first, so if it throws, no entry is stored.
                sIncomingDataCallbacks.put(incomingDataCallback,
                                           jniSubscribeIncomingDataEvent(incomingDataCallback));
            }
        }
    }

    /**
     * Subscribe is used by clients of the API to regiter with the API and get notified for session updates.
     *
     * @param sessionUpdateCallback The callback associated with the event.
     */
    public static void subscribeSessionUpdateEvent(SessionUpdateCallback sessionUpdateCallback) {
        synchronized (sSessionUpdateCallbacks) {
            // Repeat subscriptions of the same callback are ignored, so session updates arrive
            // once per callback.
            if(!sSessionUpdateCallbacks.containsKey(sessionUpdateCallback)) {
                sSessionUpdateCallbacks.put(sessionUpdateCallback,
                                            jniSubscribeSessionUpdateEvent(sessionUpdateCallback));
            }
        }
    }

    /**
     * Subscribes a listener for in-call sharing delivery updates.
     *
     * @param deliveryUpdateCallback The callback associated with the event.
     */
    public static void subscribeDeliveryUpdateEvent(DeliveryUpdateCallback deliveryUpdateCallback) {
        synchronized (sDeliveryUpdateCallbacks) {
            // Same rule as the other subscriptions: one native subscription per distinct callback.
            if(!sDeliveryUpdateCallbacks.containsKey(deliveryUpdateCallback))
                sDeliveryUpdateCallbacks.put(deliveryUpdateCallback,
                                             jniSubscribeDeliveryUpdateEvent(deliveryUpdateCallback));
        }
    }

    /**
     * Unsubcribe is used by clients of the API to unregiter from the API previously registered event.
     *
     * @param incomingDataCallback The callback associated with the event to unregister.
     */
    public static void unsubscribeIncomingDataEvent(IncomingDataCallback incomingDataCallback) {
        synchronized (sIncomingDataCallbacks) {
            // Null means the callback was not subscribed, so unsubscribing twice is harmless.
            Long subId = sIncomingDataCallbacks.remove(incomingDataCallback);
            // The guard also keeps a null Long from being unboxed into the long parameter, which
            // would throw.
            if(subId!=null)
                jniUnsubscribeIncomingDataEvent(subId);
        }
    }

    /**
     * Unsubcribe is used by clients of the API to unregiter from the API previously registered event.
     *
     * @param sessionUpdateCallback The callback associated with the event to unregister.
     */
    public static void unsubscribeSessionUpdateEvent(SessionUpdateCallback sessionUpdateCallback) {
        synchronized (sSessionUpdateCallbacks) {
            // The entry leaves the map before its handle is released, so the handle is never
            // released twice.
            Long subId = sSessionUpdateCallbacks.remove(sessionUpdateCallback);
            if(subId!=null)
                jniUnsubscribeSessionUpdateEvent(subId);
        }
    }

    /**
     * Unsubscribes a listener for in-call sharing delivery updates.
     *
     * @param deliveryUpdateCallback The callback associated with the event to unregister.
     */
    public static void unsubscribeDeliveryUpdateEvent(DeliveryUpdateCallback deliveryUpdateCallback) {
        synchronized (sDeliveryUpdateCallbacks) {
            // Releases the handle only when one was stored for this callback.
            Long subId = sDeliveryUpdateCallbacks.remove(deliveryUpdateCallback);
            if(subId!=null)
                jniUnsubscribeDeliveryUpdateEvent(subId);
        }
    }

    /**
     * Sends a file transfer to the specified peer(s) in the In-Call Sharing session.
     *
     * @param to The URI of the target peer(s).
     * @param uFTInstanceUri The file transfer identifier.
     */
    public static native void sendFileTransfer(URI to,
                                               int uFTInstanceUri);

    /**
     * Sends to the specified peer(s) an in-call sharing location.
     *
     * @param to The URI of the target peer(s).
     * @param geoURI The location information.
     */
    public static native void sendLocation(URI to,
                                           GeoURI geoURI);

    /**
     * Sends to the specified peer(s) an in-call sharing message.
     *
     * @param to The URI of the target peer(s).
     * @param message The message data.
     */
    public static native void sendMessage(URI to,
                                          String message);

    /**
     * Marks a received in-call sharing item as displayed.
     *
     * @param id Id of the in-call sharing item.
     */
    public static native void setInCallSharingDisplayed(int id);

    /**
     * Starts the in-call file transfer sharing session with the peer.
     *
     * @param uri The peer.
     */
    public static native void startSessionFileTransfer(URI uri);

    /**
     * Starts the in-call location sharing session with the peer.
     *
     * @param uri The peer.
     */
    public static native void startSessionLocation(URI uri);

    /**
     * Starts the in-call text sharing session with the peer.
     *
     * @param uri The peer.
     */
    public static native void startSessionText(URI uri);

    /**
     * Stops the in-call file transfer sharing session with the peer.
     *
     * @param uri The peer.
     */
    public static native void stopSessionFileTransfer(URI uri);

    /**
     * Stops the in-call location sharing session with the peer.
     *
     * @param uri The peer.
     */
    public static native void stopSessionLocation(URI uri);

    /**
     * Stops the in-call text sharing session with the peer.
     *
     * @param uri The peer.
     */
    public static native void stopSessionText(URI uri);

    /** Stores the C handle of the incoming subscriptions per callback so we can use it later when unsubscribing. */
    private static final HashMap<IncomingDataCallback, Long> sIncomingDataCallbacks = new HashMap<IncomingDataCallback, Long>();

    /** Stores the C handle of the session update subscriptions per callback so we can use it later when unsubscribing. */
    private static final HashMap<SessionUpdateCallback, Long> sSessionUpdateCallbacks = new HashMap<SessionUpdateCallback, Long>();

    /** Subscription for delivery status update */
    private static final HashMap<DeliveryUpdateCallback, Long> sDeliveryUpdateCallbacks = new HashMap<DeliveryUpdateCallback, Long>();

    /**
     * Returns the handle kept in sIncomingDataCallbacks and later handed to
     * jniUnsubscribeIncomingDataEvent.
     */
    private static native long jniSubscribeIncomingDataEvent(IncomingDataCallback sessionMsrpDataCallback);

    private static native long jniSubscribeSessionUpdateEvent(SessionUpdateCallback sessionUpdateCallback);

    private static native long jniSubscribeDeliveryUpdateEvent(DeliveryUpdateCallback deliveryUpdateCallback);

    /**
     * Receives a handle from jniSubscribeDeliveryUpdateEvent. The map entry is removed first, so
     * each handle reaches this call at most once.
     */
    private static native void jniUnsubscribeDeliveryUpdateEvent(long handle);

    private static native void jniUnsubscribeIncomingDataEvent(long handle);

    private static native void jniUnsubscribeSessionUpdateEvent(long handle);
}
