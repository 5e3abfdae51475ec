/*
 * Bridges native code and IPC clients. Native methods pass client requests and redirect events
 * into native code, while the static send methods relay native replies to IPCBoundService or to
 * broadcasts. A lazily created singleton also keeps a set of listeners that are told when
 * redirection starts or stops. sendStartExchangeResponse additionally broadcasts a connected event
 * once a successful ack has been delivered.
 */
package com.dortatra.wcl.ipc;

import android.content.Intent;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.HashSet;
import java.util.Iterator;

public class SignalingService {
	public static final String INTENT_ACTION_PROVISIONING = "com.dortatra.wcl.ipc.intent.ACTION_PROVISIONING";
	public static final String INTENT_EXTRA_APPID = "appId";

	private static final String TAG = "COMLib.IPC.Signaling";
	
	/**
	 * volatile makes the object written inside the locked block of instance() visible to threads
	 * that read the field without taking the lock.
	 */
	private static volatile SignalingService m_instance;
	
	public interface IRedirectionStatusChanged {
		public void onRedirectionState(boolean isRedirecting);
	}
	
	/**
	 * Guarded by its own monitor in every method that touches it; as a HashSet it keeps a callback
	 * only once, however often it is subscribed.
	 */
	private HashSet<IRedirectionStatusChanged> m_subscriptionsRedirectionStatusChanged;

	/**
	 * Uses double-checked locking, so only the first caller builds the object. If the constructor
	 * throws, the error is logged and null is returned, and a later call tries again.
	 */
	public static SignalingService instance() {
		if (m_instance == null) {
			synchronized (SignalingService.class) {
				if (m_instance == null) {
					try {
						m_instance = new SignalingService();
					} catch (Throwable e) {
						ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "new SignalingService() failed");
					}
				}
			}
		}
		return m_instance;
	}
	
	private SignalingService() {
		m_subscriptionsRedirectionStatusChanged = new HashSet<IRedirectionStatusChanged>();
		m_instance = this;
	}

	/**
	 * These are declared native, so the library that implements them must be loaded before any
	 * call, or the call throws UnsatisfiedLinkError.
	 */
	public native void onInitiateRedirectAPIToIPC(int readSharedMemId, int writeSharedMemId);
	public native void onBeginRedirectAPIToIPC();
	public native void onTerminateRedirectAPIToIPC();

	
	/**
	 * Callbacks run on the caller's thread while the set's lock is held. The loop runs over a
	 * copy of the set, so a callback may subscribe or unsubscribe during it.
	 */
	private void invokeNotifyRedirectionStatus(boolean isRedirecting) {
		synchronized (m_subscriptionsRedirectionStatusChanged) {
			Iterator<IRedirectionStatusChanged> iterator = new HashSet<IRedirectionStatusChanged>(m_subscriptionsRedirectionStatusChanged).iterator();
			while (iterator.hasNext()) {
				IRedirectionStatusChanged callback = iterator.next();
				callback.onRedirectionState(isRedirecting);							
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// use these methods to relay from native side to client side

	public static void ipcAwareAppInstalled(String appId){
        Intent ipcBroadcastIntent = new Intent(INTENT_ACTION_PROVISIONING);
        ipcBroadcastIntent.putExtra(INTENT_EXTRA_APPID, appId);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even while it is in the
        // stopped state, and setPackage limits delivery to the package whose id is appId.
        ipcBroadcastIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        ipcBroadcastIntent.setPackage(appId);
        COMLib.getContext().sendBroadcast(ipcBroadcastIntent);
	}
	
	native public void onRegisterRequest(String clientName, String msrpIpAddress);
	native public void onUnregisterRequest(String clientName);
	native public void onStartExchangeRequest(String clientName);
	native public void onClientDisconnected(String clientName);
	native public void onVideoRedirectStarted(int sharedMemId);
	native public void onVideoRedirectFinished();
	native public void onVideoCaptureRedirectStarted(int sharedMemId);
	native public void onVideoCaptureRedirectFinished();

	/**
	 * Runs every subscribed callback synchronously on the calling thread.
	 */
	public static void notifyRedirectionStatus(boolean isRedirecting) {
		instance().invokeNotifyRedirectionStatus(isRedirecting);
	}

	/**
	 * This method and the relays below return whatever IPCBoundService reports for delivery to the
	 * named client.
	 */
	public static boolean sendRegisterResponse(String clientName, boolean success, int readSharedMemId, int writeSharedMemId) {
		return IPCBoundService.sendRegisterAck(clientName, success, readSharedMemId, writeSharedMemId);
	}
	
	public static boolean sendStartExchange(String clientName) {
		return false;
	}

	public static boolean sendStartExchangeResponse(String clientName, boolean success, boolean hasRecoveryData) {
		boolean rc = IPCBoundService.sendStartExchangeAck(clientName, success, hasRecoveryData);
		// The connected broadcast goes out only when the ack was delivered and reported success,
		// and it is sent without a target package, unlike the provisioning broadcast.
		if (rc && success) {
	        Intent ipcBroadcastIntent = new Intent("com.dortatra.wcl.ipc.intent.ACTION_CONNECTED");
	        ipcBroadcastIntent.putExtra("clientId", clientName);
	        COMLib.getContext().sendBroadcast(ipcBroadcastIntent);
		}
		return rc;
	}
	
	public static boolean sendVideoRedirectStarted(String clientName, int sharedMemoryId) {
		return IPCBoundService.sendVideoRedirectStarted(clientName, sharedMemoryId);
	}

	public static boolean sendVideoRedirectFinished(String clientName) {
		return IPCBoundService.sendVideoRedirectFinished(clientName);
	}

	public static boolean sendVideoCaptureRedirectStarted(String clientName, int sharedMemoryId) {
		return IPCBoundService.sendVideoCaptureRedirectStarted(clientName, sharedMemoryId);
	}

	public static boolean sendVideoCaptureRedirectFinished(String clientName) {
		return IPCBoundService.sendVideoCaptureRedirectFinished(clientName);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// events subscriptions
	

	public void subscribeRedirectionStateChanged(IRedirectionStatusChanged callback) {
		synchronized (m_subscriptionsRedirectionStatusChanged) {
			m_subscriptionsRedirectionStatusChanged.add(callback);
		}
	}
	
	/**
	 * Removing a callback that was never added changes nothing.
	 */
	public void unsubscribeRedirectionStateChanged(IRedirectionStatusChanged callback) {
		synchronized (m_subscriptionsRedirectionStatusChanged) {
			m_subscriptionsRedirectionStatusChanged.remove(callback);
		}
	}
}
