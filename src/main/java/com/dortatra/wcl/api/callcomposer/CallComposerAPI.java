package com.dortatra.wcl.api.callcomposer;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.msrpextension.MSRPExtensionDefinitions;

import java.util.HashMap;

/**
 * Static call composer API. Each callback type keeps its own map from callback to native handle,
 * guarded by that map's lock.
 */
public class CallComposerAPI implements MSRPExtensionDefinitions {

	/**
	 * Callback invoked when the result of the operation to retrieve a FileTransferInfo is known
	 */
	public static interface RetrieveFileTransferInfoCallback {
		public void onFileTransferRetrieved(FileTransferInfo fileTransferInfo);
	}
	
	/**
	 * Callback invoked to notify that a delivery has been updated
	 */
	public static interface DeliveryUpdateCallback {
		public void onDeliveryUpdate(CallComposerData callComposerData, FileTransferInfo fileTransferInfo);
	}
	
	/**
	 * Callback invoked to notify that data has been received
	 */
	public static interface IncomingDataCallback {
		public void onIncomingData(CallComposerData data, FileTransferInfo fileTransferInfo);
	}

	/**
	 * Callback invoked to notify that a MSRP session state has been updated
	 */
	public static interface SessionUpdateCallback {
		public void onSessionUpdate(URI from, MSRPSessionState state);
	}
	
	/**
	 * Subscribe to receive callback events on {@link CallComposerData} reception
	 */
	public static void subscribeIncomingDataEvent(IncomingDataCallback callback){
		// The containsKey check and the native subscribe are atomic under the lock. Subscribing
		// twice is a no-op, so one unsubscribe fully releases a callback.
		synchronized (sIncomingDataCallbacks) {
			if (!sIncomingDataCallbacks.containsKey(callback)){
				sIncomingDataCallbacks.put(callback, jniSubscribeIncomingDataEvent(callback));
			}	
		}
	}
	
	/**
	 * Subscribe to receive callback events on {@link CallComposerData} delivery updates
	 */
	public static void subscribeDeliveryUpdateEvent(DeliveryUpdateCallback callback){
		synchronized (sDeliveryUpdateCallbacks) {
			if (!sDeliveryUpdateCallbacks.containsKey(callback)){
				sDeliveryUpdateCallbacks.put(callback, jniSubscribeDeliveryUpdateEvent(callback));
			}	
		}
	}
	
	
	/**
	 * Stop receiving events on {@link CallComposerData} reception
	 */
	public static void unsubscribeIncomingDataEvent(IncomingDataCallback callback){
		synchronized (sIncomingDataCallbacks) {
			// remove returns null for an unknown callback, so unsubscribing without a prior
			// subscribe skips the native call.
			Long nativeHandle = sIncomingDataCallbacks.remove(callback);
			if (nativeHandle != null)
				jniUnsubscribeIncomingDataEvent(nativeHandle);
		}
	}
	
	/**
	 * Stop receiving events on {@link CallComposerData} session updates
	 */
	public static void unsubscribeSessionUpdateEvent(SessionUpdateCallback callback){
		synchronized (sSessionUpdateCallbacks){
			// The handle leaves the map before the native release, so a second unsubscribe finds
			// nothing to release.
			Long nativeHandle = sSessionUpdateCallbacks.remove(callback);
			if (nativeHandle != null)
				jniUnsubscribeSessionUpdateEvent(nativeHandle);
		}
	}
	
	/**
	 * Stop receiving events on {@link CallComposerData} delivery updates
	 */
	public static void unsubscribeDeliveryUpdateEvent(DeliveryUpdateCallback callback){
		synchronized (sDeliveryUpdateCallbacks){
			Long nativeHandle = sDeliveryUpdateCallbacks.remove(callback);
			if (nativeHandle != null)
				jniUnsubscribeDeliveryUpdateEvent(nativeHandle);
		}
	}
	
	
	/**
	 * Subscribe to receive events on MSRP session updates
	 */
	public static void subscribeSessionUpdateEvent(SessionUpdateCallback callback){
		synchronized (sSessionUpdateCallbacks) {
			if (!sSessionUpdateCallbacks.containsKey(callback)){
				// Same registration rule as the other events: at most one native handle per equal
				// callback.
				sSessionUpdateCallbacks.put(callback, jniSubscribeSessionUpdateEvent(callback));
			}	
		}
	}
	
	/**
	 * Send {@link CallComposerData}
	 */
	public static native void sendData(CallComposerData data);
	
	/**
	 * Start MSRP session with remote party
	 */
	public static native void startSession(URI recipient);
	
	
	/**
	 * Stop MSRP session with remote party
	 */
	public static native void stopSession(URI recipient);
	
	/**
	 * Retrieve file transfer info for a given messageID of a received file transfer
	 */
	public static native void retrieveFileTransferInfo(RetrieveFileTransferInfoCallback callback, String messageID);
		
	
	/**
	 * Inform the core that a call composer data item has been displayed
	 * @param id call composer item id
	 */
	public native static void setCallComposerDisplayed(int id);
	
	private native static long jniSubscribeIncomingDataEvent(IncomingDataCallback callback);
	private native static void jniUnsubscribeIncomingDataEvent(long nativeHandle);
	private native static long jniSubscribeSessionUpdateEvent(SessionUpdateCallback callback);
	private native static void jniUnsubscribeSessionUpdateEvent(long nativeHandle);
	private native static long jniSubscribeDeliveryUpdateEvent(DeliveryUpdateCallback callback);
	private native static void jniUnsubscribeDeliveryUpdateEvent(long nativeHandle);
	
	/**
	 * These maps are final because they double as the locks for their subscribe and unsubscribe
	 * methods; replacing one would split the locking.
	 */
	private final static HashMap<IncomingDataCallback, Long> sIncomingDataCallbacks = new HashMap<IncomingDataCallback, Long>();
	private final static HashMap<SessionUpdateCallback, Long> sSessionUpdateCallbacks = new HashMap<SessionUpdateCallback, Long>();
	private final static HashMap<DeliveryUpdateCallback, Long> sDeliveryUpdateCallbacks = new HashMap<DeliveryUpdateCallback, Long>();
}
