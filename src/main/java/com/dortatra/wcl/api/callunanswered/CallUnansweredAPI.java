/*
 * Connects Java listeners for call-unanswered events to native code. Each subscribe method
 * registers a callback natively once and stores the returned long id under that callback. The
 * matching unsubscribe method removes the id and passes it back to native code. The three event
 * kinds use separate static maps, each locked on its own monitor, so they never block one another.
 * A callback counts as already subscribed according to its equals and hashCode. Sending data and
 * starting, stopping or marking a session go straight to native methods and never touch the maps.
 */
package com.dortatra.wcl.api.callunanswered;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.msrpextension.MSRPExtensionDefinitions;

import java.util.HashMap;

public class CallUnansweredAPI implements MSRPExtensionDefinitions
{
    /**
     * Maps each incoming-data callback to the native subscription id returned for it; the map
     * object also serves as the lock for both subscribe and unsubscribe.
     */
    private static final HashMap<IncomingDataCallback,  Long> sIncomingDataCallbacks = new HashMap<IncomingDataCallback,  Long>();
    private static final HashMap<SessionUpdateCallback, Long> sSessionUpdateCallbacks = new HashMap<SessionUpdateCallback, Long>();
    private static final HashMap<DeliveryUpdateCallback, Long> sDeliveryUpdateCallbacks = new HashMap<DeliveryUpdateCallback, Long>();

    public interface IncomingDataCallback
    {
        public void onIncomingData(CallUnansweredData data, FileTransferInfo nfo);
    }
    
    public interface SessionUpdateCallback
    {
        public void onSessionUpdate(URI peer, MSRPSessionState state);
    }
    
    public interface DeliveryUpdateCallback
    {
        public void onDeliveryUpdate(CallUnansweredData data, FileTransferInfo nfo);
    }
    
    public static void subscribeIncomingDataEvent(IncomingDataCallback callback)
    {
        synchronized (sIncomingDataCallbacks)
        {
            // Checking and inserting under one lock makes a repeated subscribe a no-op, so native
            // code sees one registration per callback; if the native call throws, nothing is
            // stored.
            if (!sIncomingDataCallbacks.containsKey(callback))
                sIncomingDataCallbacks.put(callback, jniSubscribeIncomingDataEvent(callback));
        }
    }
    
    public static void subscribeSessionUpdateEvent(SessionUpdateCallback callback)
    {
        synchronized (sSessionUpdateCallbacks)
        {
            if (!sSessionUpdateCallbacks.containsKey(callback))
                sSessionUpdateCallbacks.put(callback, jniSubscribeSessionUpdateEvent(callback));
        }
    }
    
    public static void subscribeDeliveryUpdateEvent(DeliveryUpdateCallback callback)
    {
        synchronized (sDeliveryUpdateCallbacks)
        {
            if (!sDeliveryUpdateCallbacks.containsKey(callback))
                sDeliveryUpdateCallbacks.put(callback, jniSubscribeDeliveryUpdateEvent(callback));
        }
    }
    
    public static void unsubscribeIncomingDataEvent(IncomingDataCallback callback)
    {
        synchronized (sIncomingDataCallbacks)
        {
            // remove returns null for a callback that was never subscribed or was already removed,
            // so a second unsubscribe is harmless and native code only ever gets ids it issued.
            Long nSubCollectionId = sIncomingDataCallbacks.remove(callback);
            if (nSubCollectionId != null)
                jniUnsubscribeIncomingDataEvent(nSubCollectionId);
        }
    }
    
    public static void unsubscribeSessionUpdateEvent(SessionUpdateCallback callback)
    {
        synchronized (sSessionUpdateCallbacks)
        {
            // The same null check as for incoming data applies here.
            Long nSubCollectionId = sSessionUpdateCallbacks.remove(callback);
            if (nSubCollectionId != null)
                jniUnsubscribeSessionUpdateEvent(nSubCollectionId);
        }
    }
    
    public static void unsubscribeDeliveryUpdateEvent(DeliveryUpdateCallback callback)
    {
        synchronized (sDeliveryUpdateCallbacks)
        {
            // The same null check as for incoming data applies here.
            Long nSubCollectionId = sDeliveryUpdateCallbacks.remove(callback);
            if (nSubCollectionId != null)
                jniUnsubscribeDeliveryUpdateEvent(nSubCollectionId);
        }
    }
    
    public static native void sendData(CallUnansweredData msg);
    
    public static native void startSession(URI peeruri);
    
    public static native void stopSession(URI peeruri);
    
    public static native void setCallUnansweredDisplayed(int eventId);
    
    
    /**
     * The returned id is the only handle kept for the native registration, and it is what the
     * matching unsubscribe method expects.
     */
    private static native long jniSubscribeIncomingDataEvent(IncomingDataCallback callback);
    private static native void jniUnsubscribeIncomingDataEvent(long nSubCollectionId);
    
    private static native long jniSubscribeSessionUpdateEvent(SessionUpdateCallback callback);
    private static native void jniUnsubscribeSessionUpdateEvent(long nSubCollectionId);
    
    private static native long jniSubscribeDeliveryUpdateEvent(DeliveryUpdateCallback callback);
    private static native void jniUnsubscribeDeliveryUpdateEvent(long nSubCollectionId);
}
