/*
 * Bridges video-share actions and event subscriptions between Java and native code. Accept,
 * reject, terminate and start go straight to native methods. Each subscribe method instead asks
 * native code for a long handle and stores it against the callback, so the matching unsubscribe
 * can pass the same handle back. Plain subscriptions keep one handle per callback in a HashMap,
 * while filtered ones keep handles per callback and URI filter in a
 * FilteredEventCallbackCollection. Each registry is guarded by synchronizing on itself, so
 * subscribe and unsubscribe calls for the same event type never interleave.
 */
package com.dortatra.wcl;

import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.util.Collection;
import java.util.HashMap;

public class VideoShareAPI {

	public static interface MakeVideoShareCallback {
		public void onMakeVideoShare(boolean success);
	}

	public static interface EventIncomingVideoShareCallback {
		public void onIncomingVideoShare(VideoShare videoshare);
	}

	public static interface EventVideoShareStateChangedCallback {
		public void onVideoShareStateChanged(VideoShare videoshare);
	}

	public static native void acceptVideoShare(int videoShareId);
	public static native void rejectVideoShare(int videoShareId);
	public static native void terminateVideoShare(int videoShareId);

	/**
	 * Takes the callback and peer URI together; unlike the subscribe methods, nothing is recorded
	 * on the Java side, so there is no handle to release afterwards.
	 */
	public static native void startVideoShare(MakeVideoShareCallback callback, URI peerUri);

	private native static long jniSubscribeEventVideoShareStateChanged(EventVideoShareStateChangedCallback callback);
	private native static void jniUnsubscribeEventVideoShareStateChanged(long nativeHandle);

	private native static long jniSubscribeFilteredEventVideoShareStateChanged(EventVideoShareStateChangedCallback callback, URI filter);
	private native static void jniUnsubscribeFilteredEventVideoShareStateChanged(long nativeHandle);

	private native static long jniSubscribeEventIncomingVideoShare(EventIncomingVideoShareCallback callback);
	private native static void jniUnsubscribeEventIncomingVideoShare(long nativeHandle);

	private native static long jniSubscribeFilteredIncomingEventVideoShare(EventIncomingVideoShareCallback callback, URI filter);
	private native static void jniUnsubscribeFilteredIncomingEventVideoShare(long nativeHandle);

	public native static boolean getSupports2WayVideoShare();


	/**
	 * Maps each subscribed callback, by its equals and hashCode, to the native handle returned
	 * when it subscribed; this key set is what makes a repeated subscribe of the same callback do
	 * nothing.
	 */
	private static HashMap<EventVideoShareStateChangedCallback, Long> subscriptionsEventVideoShareStateChanged = new HashMap<EventVideoShareStateChangedCallback, Long>();
	private static HashMap<EventIncomingVideoShareCallback, Long> subscriptionsEventIncomingVideoShare = new HashMap<EventIncomingVideoShareCallback, Long>();

	/**
	 * Holds one native handle per callback-and-filter pair, so a single callback may be registered
	 * under several URI filters, each with its own handle.
	 */
	private static FilteredEventCallbackCollection<EventVideoShareStateChangedCallback, URI, Void> subscriptionsFilteredEventVideoShareStateChanged =
			new FilteredEventCallbackCollection<EventVideoShareStateChangedCallback, URI, Void>();

	private static FilteredEventCallbackCollection<EventIncomingVideoShareCallback, URI, Void> subscriptionsFilteredIncomingEventVideoShare =
			new FilteredEventCallbackCollection<EventIncomingVideoShareCallback, URI, Void>();


	public static void subscribeEventVideoShareStateChanged(EventVideoShareStateChangedCallback callback) {
		synchronized(subscriptionsEventVideoShareStateChanged) {
			// The check and the native subscribe run under the same lock, so two threads
			// subscribing the same callback create only one native handle.
			if (!subscriptionsEventVideoShareStateChanged.containsKey(callback))
				subscriptionsEventVideoShareStateChanged.put(callback, jniSubscribeEventVideoShareStateChanged(callback));
		}
	}

	public static void subscribeFilteredEventVideoShareStateChanged(EventVideoShareStateChangedCallback callback, URI filter) {
		synchronized(subscriptionsFilteredEventVideoShareStateChanged) {
			// Duplicates are judged per callback and filter: subscribing the same callback with a
			// second URI creates a second native subscription.
			if (!subscriptionsFilteredEventVideoShareStateChanged.contains(callback, filter))
				subscriptionsFilteredEventVideoShareStateChanged.put(callback, filter, jniSubscribeFilteredEventVideoShareStateChanged(callback, filter));
		}
	}

	public static void subscribeEventIncomingVideoShare(EventIncomingVideoShareCallback callback) {
		synchronized(subscriptionsEventIncomingVideoShare) {
			if (!subscriptionsEventIncomingVideoShare.containsKey(callback))
				subscriptionsEventIncomingVideoShare.put(callback, jniSubscribeEventIncomingVideoShare(callback));
		}
	}

	public static void subscribeFilteredIncomingEventVideoShare(EventIncomingVideoShareCallback callback, URI filter) {
		synchronized(subscriptionsFilteredIncomingEventVideoShare) {
			if (!subscriptionsFilteredIncomingEventVideoShare.contains(callback, filter))
				subscriptionsFilteredIncomingEventVideoShare.put(callback, filter, jniSubscribeFilteredIncomingEventVideoShare(callback, filter));
		}
	}

	public static void unsubscribeEventVideoShareStateChanged(EventVideoShareStateChangedCallback callback) {
		synchronized(subscriptionsEventVideoShareStateChanged) {
			// remove returns null when the callback was never subscribed or was already removed,
			// and then native code is not called, so a repeated unsubscribe does nothing.
			Long nativeHandle = subscriptionsEventVideoShareStateChanged.remove(callback);
			if (nativeHandle != null)
				jniUnsubscribeEventVideoShareStateChanged(nativeHandle);
		}
	}

	public static void unsubscribeFilteredEventVideoShareStateChanged(EventVideoShareStateChangedCallback callback) {
		synchronized(subscriptionsFilteredEventVideoShareStateChanged) {
			// Drops the callback under every filter at once; each handle the collection returns is
			// released in turn while the lock is still held.
			Collection<Long> nativeHandles = subscriptionsFilteredEventVideoShareStateChanged.remove(callback);
			for(Long nativeHandle : nativeHandles)
				jniUnsubscribeFilteredEventVideoShareStateChanged(nativeHandle);
		}
	}

	public static void unsubscribeEventIncomingVideoShare(EventIncomingVideoShareCallback callback) {
		synchronized(subscriptionsEventIncomingVideoShare) {
			Long nativeHandle = subscriptionsEventIncomingVideoShare.remove(callback);
			if (nativeHandle != null)
				jniUnsubscribeEventIncomingVideoShare(nativeHandle);
		}
	}

	public static void unsubscribeFilteredIncomingEventVideoShare(EventIncomingVideoShareCallback callback) {
		synchronized(subscriptionsFilteredIncomingEventVideoShare) {
			Collection<Long> nativeHandles = subscriptionsFilteredIncomingEventVideoShare.remove(callback);
			for(Long nativeHandle : nativeHandles)
				jniUnsubscribeFilteredIncomingEventVideoShare(nativeHandle);
		}
	}

}
