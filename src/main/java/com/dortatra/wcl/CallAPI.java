/*
 * Exposes call control to Java as static native methods, most of which take a CallActionCallback
 * to receive the peer URI and a success flag. A few Java overloads fill in defaults, or convert
 * Bitmaps to ImageViews before calling the native form. Event subscriptions follow one pattern: a
 * public subscribe method obtains a long handle from a private jniSubscribe method, stores it in a
 * static table keyed by the callback, and the matching unsubscribe removes that handle and passes
 * it to the jniUnsubscribe method. Each table serves as its own lock, so subscribe and unsubscribe
 * calls of the same kind are serialized. Unsubscribing needs the same callback object, or one
 * equal to it, that was used to subscribe.
 */
package com.dortatra.wcl;

import android.graphics.Bitmap;

import com.dortatra.wcl.sdk.media.utils.ImageFormat;
import com.dortatra.wcl.sdk.media.utils.ImageRotation;
import com.dortatra.wcl.sdk.media.utils.ImageView;
import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;

public class CallAPI
{
	public static native void answerCall(CallActionCallback callback, URI uri, CallDefinitions.AnswerCallType answerType);
	public static native void attachCall(CallActionCallback callback, URI uri);
	public static native void cancelModifyCall(CallActionCallback callback, URI uri);
	public static native void deleteCalls(DeleteCallsCallback callback, boolean all);
	public static native void dialDTMF(CallActionCallback callback, URI uri, String digit);
	/**
	 * Unlike the callback-based actions, the two volume getters return their value directly as an
	 * int.
	 */
	public static native int getMicVolume(URI uri);
	public static native int getSpeakerVolume(URI uri);
	public static native void hangupCall(CallActionCallback callback, URI uri);
	public static native void holdCall(CallActionCallback callback, URI uri);
	public static native void makeCall(MakeCallCallback callback, URI peer, CallDefinitions.CallType callType);
	public static native void modifyCall(CallActionCallback callback, URI uri, CallDefinitions.ModifyCallType modifyType);
	public static native void muteRingtone(CallActionCallback callback, URI uri);
	public static native void rejectCall(CallActionCallback callback, URI uri);
	public static native void rejectModifyCall(CallActionCallback callback, URI uri);
	public static native void acceptModifyCall(CallActionCallback callback, URI uri);
	/**
	 * Identifies the call by a numeric id instead of a peer URI, and takes no result callback.
	 */
	public static native void setCallDisplayed(int callId);
	public static native void setHideMyVideoEnable(CallActionCallback callback, URI uri, boolean enabled);
	/**
	 * Bitmap is a final class, so these two overloads can never both match a typed argument; a
	 * bare null image argument will not compile without a cast to one of the two types.
	 */
	public static native void setHideMyVideoImage(CallActionCallback callback, URI uri, Bitmap bitmap, ImageRotation imageRotation);
	public static native void setHideMyVideoImage(CallActionCallback callback, URI uri, ImageView imageView, ImageRotation rotation);
	public static native void setMicVolume(CallActionCallback callback, URI uri, int volume);
	public static native void setSpeakerVolume(CallActionCallback callback, URI uri, int volume);
	public static native void transferAttendedCall(CallActionCallback callback, URI uri1, URI uri2);
	public static native void transferCall(CallActionCallback callback, URI uri, URI targetUri);
	public static native void unholdCall(CallActionCallback callback, URI uri);



	/**
	 * The handle returned by each jniSubscribe method must be passed to its matching
	 * jniUnsubscribe method. Because these are private, the subscribe and unsubscribe methods
	 * below are the only callers, and the tables keep the handles.
	 */
	private static native long jniSubscribeAttachingCall(AttachingCallCallback callback);
	private static native void jniUnsubscribeAttachingCall(long subscription);

	private static native long jniSubscribeCallStateEvent(CallStateEventCallback callback);
	private static native void jniUnsubscribeCallStateEvent(long subscription);

	/**
	 * The peer-filter variants take a URI, and the tech variants take a Call.Tech, as an extra
	 * argument to the native subscription. Each pair returns its own handle.
	 */
	private static native long jniSubscribeCallStateFilterEvent(CallStateEventCallback callback, URI peerFilter);
	private static native void jniUnsubscribeCallStateFilterEvent(long subscription);

	private static native long jniSubscribeCallStateFilterTech(CallStateEventCallback callback, Call.Tech tech);
	private static native void jniUnsubscribeCallStateFilterTech(long subscription);

	private static native long jniSubscribeModifyCallTypeStateEvent(ModifyCallTypeStateEventCallback callback);
	private static native void jniUnsubscribeModifyCallTypeStateEvent(long subscription);

	private static native long jniSubscribeModifyCallTypeStateFilterEvent(ModifyCallTypeStateEventCallback callback, URI peerFilter);
	private static native void jniUnsubscribeModifyCallTypeStateFilterEvent(long subscription);

	private static native long jniSubscribeModifyCallTypeStateFilterTech(ModifyCallTypeStateEventCallback callback, Call.Tech tech);
	private static native void jniUnsubscribeModifyCallTypeStateFilterTech(long subscription);

	private static native long jniSubscribeIncomingCall(IncomingCallCallback callback);
	private static native void jniUnsubscribeIncomingCall(long subscription);

	private static native long jniSubscribeCallQualityEvent(CallQualityEventCallback callback);
	private static native void jniUnsubscribeCallQualityEvent(long subscription);



	/**
	 * Convenience overload that answers with ANSWER_CALLTYPE_DEFAULT instead of an explicit answer
	 * type.
	 */
	public static void answerCall(CallActionCallback callback, URI uri)
	{
		answerCall(callback, uri, CallDefinitions.AnswerCallType.ANSWER_CALLTYPE_DEFAULT);
	}

	/**
	 * Result callback shared by almost every call action above. The peer argument lets one
	 * callback instance tell apart results for different calls.
	 */
	public interface CallActionCallback
	{
		void onCallAction(URI peer, boolean success);
	}

	/**
	 * Native form of the placeholder setup; it takes pre-built ImageView pixel data, and the
	 * Bitmap overloads below funnel into it.
	 */
	public static native void setLastVideoFramesPlaceholder(CallActionCallback callback, URI uri, ImageView mainPlaceholderImage, ImageRotation mainImageRotation, ImageView previewPlaceholderImage, ImageRotation previewImageRotation, boolean showAudioOnlyVideoStream);
	public static native void showLastVideoFrames(CallActionCallback callback, URI uri);

	/**
	 * Keeps the older signature by passing false for showAudioOnlyVideoStream.
	 */
	public static void setLastVideoFramesPlaceholder(CallActionCallback callback, final URI uri, final Bitmap mainPlaceholderBitmap, ImageRotation mainImageRotation, final Bitmap previewPlaceholderBitmap, ImageRotation previewImageRotation)
	{
		setLastVideoFramesPlaceholder(callback, uri, mainPlaceholderBitmap, mainImageRotation, previewPlaceholderBitmap, previewImageRotation, false);
	}

	/**
	 * Converts each Bitmap into a ByteBuffer and wraps it in an ImageView with that bitmap's width
	 * and height, tagged as ABGR. A null bitmap yields a null ImageView for that slot, so main and
	 * preview can be set separately. The caller's callback is wrapped rather than passed through.
	 * Because the wrapper captures both buffers, they stay reachable until the wrapper itself is
	 * released.
	 */
	public static void setLastVideoFramesPlaceholder(final CallActionCallback callback, final URI uri, final Bitmap mainPlaceholderBitmap, ImageRotation mainImageRotation, final Bitmap previewPlaceholderBitmap, ImageRotation previewImageRotation, boolean showAudioOnlyVideoStream)
	{
		// Convert Bitmap to ByteBuffer
		final ByteBuffer mainPlaceholderByteBuffer = ImageView.toByteBuffer(mainPlaceholderBitmap);
		final ByteBuffer previewPlaceholderByteBuffer = ImageView.toByteBuffer(previewPlaceholderBitmap);

		// Call the native ByteBuffer version
		setLastVideoFramesPlaceholder(
				new CallActionCallback()
				{
					@Override
					public void onCallAction(URI peer, boolean success)
					{
						// Logs the result together with both buffer descriptions, then forwards
						// the unchanged peer and success values. The caller's callback is invoked
						// without a null check, so it must not be null.
						ReportManagerAPI.trace("CallAPI", "setLastVideoFramesPlaceholder(result=" + success + "): mainBuffer=" + mainPlaceholderByteBuffer + " previewBuffer=" + previewPlaceholderByteBuffer);
						callback.onCallAction(peer, success);
					}
				}, uri,
				mainPlaceholderBitmap != null ? new ImageView(mainPlaceholderByteBuffer, mainPlaceholderBitmap.getWidth(), mainPlaceholderBitmap.getHeight(), ImageFormat.IMAGE_FORMAT_ABGR) : null, mainImageRotation,
				previewPlaceholderBitmap != null ? new ImageView(previewPlaceholderByteBuffer, previewPlaceholderBitmap.getWidth(), previewPlaceholderBitmap.getHeight(), ImageFormat.IMAGE_FORMAT_ABGR) : null, previewImageRotation,
				showAudioOnlyVideoStream);
	}

	/**
	 * Reports the callee URI and whether the outgoing call was started.
	 */
	public interface MakeCallCallback
	{
		void onMakeCall(URI calleeUri, boolean success);
	}

	/**
	 * Carries only a success flag, because deleteCalls works on all calls or a subset chosen by
	 * its boolean, not on one peer.
	 */
	public interface DeleteCallsCallback
	{
		void onDeleteCalls(boolean success);
	}

	/**
	 * Receives the Call being attached and its CallType.
	 */
	public interface AttachingCallCallback
	{
		void onAttachingCall(Call call, CallDefinitions.CallType callType);
	}

	/**
	 * Receives the Call whose state changed; the same interface serves the unfiltered, per-peer
	 * and per-tech subscriptions.
	 */
	public interface CallStateEventCallback
	{
		void onCallStateEvent(Call call);
	}

	/**
	 * Reports a call-type change request: the requested type, its progress state, the reason for
	 * that state, and whether the request came from the peer.
	 */
	public interface ModifyCallTypeStateEventCallback
	{
		void onModifyCallTypeStateEvent(Call call, CallDefinitions.CallType requestedCallType, CallDefinitions.ModifyCallTypeState modifyCallTypeState, CallDefinitions.ModifyCallTypeStateReason modifyCallTypeStateReason, boolean incoming);
	}

	/**
	 * Receives a new incoming Call along with its offered CallType.
	 */
	public interface IncomingCallCallback
	{
		void onIncomingCall(Call call, CallDefinitions.CallType callType);
	}

	/**
	 * Gives the quality score for this side and for the peer as MeanOpinionScore values.
	 */
	public interface CallQualityEventCallback
	{
		void onCallQualityEvent(Call call, CallDefinitions.MeanOpinionScore currentQuality, CallDefinitions.MeanOpinionScore peerQuality);
	}



	/**
	 * Each table maps a callback to the native handle of its single subscription. HashMap key
	 * equality decides whether a second subscribe counts as a duplicate, and each table is also
	 * the monitor that guards it.
	 */
	private static HashMap<AttachingCallCallback, Long> attachingCallSubscriptions = new HashMap<AttachingCallCallback, Long>();
	private static HashMap<CallStateEventCallback, Long> callStateEventSubscriptions = new HashMap<CallStateEventCallback, Long>();
	private static HashMap<ModifyCallTypeStateEventCallback, Long> modifyCallTypeStateEventSubscriptions = new HashMap<ModifyCallTypeStateEventCallback, Long>();
	private static HashMap<IncomingCallCallback, Long> incomingCallSubscriptions = new HashMap<IncomingCallCallback, Long>();
	private static HashMap<CallQualityEventCallback, Long> callQualityEventSubscriptions = new HashMap<CallQualityEventCallback, Long>();

	/**
	 * These collections hold one handle per (callback, filter) pair, so one callback can hold
	 * several filtered subscriptions at the same time.
	 */
	private static FilteredEventCallbackCollection<CallStateEventCallback, URI, Void> callStateEventFilteredSubscriptions = new FilteredEventCallbackCollection<CallStateEventCallback, URI, Void>();
	private static FilteredEventCallbackCollection<CallStateEventCallback, Call.Tech, Void> callStateEventFilteredTechSubscriptions = new FilteredEventCallbackCollection<CallStateEventCallback, Call.Tech, Void>();
	private static FilteredEventCallbackCollection<ModifyCallTypeStateEventCallback, URI, Void> modifyCallTypeStateEventFilteredSubscriptions = new FilteredEventCallbackCollection<ModifyCallTypeStateEventCallback, URI, Void>();
	private static FilteredEventCallbackCollection<ModifyCallTypeStateEventCallback, Call.Tech, Void> modifyCallTypeStateEventFilteredTechSubscriptions = new FilteredEventCallbackCollection<ModifyCallTypeStateEventCallback, Call.Tech, Void>();



	/**
	 * The containsKey check makes repeated subscribes with the same callback a no-op, so only one
	 * native subscription exists per callback. The native call runs inside the lock, which stops
	 * two threads from both registering the same callback.
	 */
	public static void subscribeAttachingCall(AttachingCallCallback callback)
	{
		synchronized(attachingCallSubscriptions)
		{
			if(!attachingCallSubscriptions.containsKey(callback))
				attachingCallSubscriptions.put(callback, jniSubscribeAttachingCall(callback));
		}
	}

	/**
	 * remove returns null for a callback that was never subscribed or was already removed, and in
	 * that case nothing reaches native code, so a second unsubscribe does nothing.
	 */
	public static void unsubscribeAttachingCall(AttachingCallCallback callback)
	{
		synchronized(attachingCallSubscriptions)
		{
			Long longHandle = attachingCallSubscriptions.remove(callback);
			if(longHandle != null)
				jniUnsubscribeAttachingCall(longHandle);
		}
	}

	/**
	 * Same single-subscription pattern as the attaching-call pair, for state changes of every
	 * call.
	 */
	public static void subscribeCallStateEvent(CallStateEventCallback callback)
	{
		synchronized(callStateEventSubscriptions)
		{
			if(!callStateEventSubscriptions.containsKey(callback))
				callStateEventSubscriptions.put(callback, jniSubscribeCallStateEvent(callback));
		}
	}

	/**
	 * Releases the one unfiltered handle. Any filtered subscriptions held by the same callback
	 * stay active.
	 */
	public static void unsubscribeCallStateEvent(CallStateEventCallback callback)
	{
		synchronized(callStateEventSubscriptions)
		{
			Long longHandle = callStateEventSubscriptions.remove(callback);
			if(longHandle != null)
				jniUnsubscribeCallStateEvent(longHandle);
		}
	}

	/**
	 * The duplicate check uses the pair, not only the callback. For example, subscribing (cb, A),
	 * then (cb, B), then (cb, A) again creates two native subscriptions, and the third call does
	 * nothing.
	 */
	public static void subscribeCallStateFilterEvent(CallStateEventCallback callback, URI peerFilter)
	{
		synchronized(callStateEventFilteredSubscriptions)
		{
			if(!callStateEventFilteredSubscriptions.contains(callback, peerFilter))
				callStateEventFilteredSubscriptions.put(callback, peerFilter, jniSubscribeCallStateFilterEvent(callback, peerFilter));
		}
	}

	/**
	 * Takes no filter, so it drops every peer filter registered for this callback and releases
	 * each of their handles in turn.
	 */
	public static void unsubscribeCallStateFilterEvent(CallStateEventCallback callback)
	{
		synchronized(callStateEventFilteredSubscriptions)
		{
			Collection<Long> longHandles = callStateEventFilteredSubscriptions.remove(callback);
			for(Long longHandle : longHandles)
				jniUnsubscribeCallStateFilterEvent(longHandle);
		}
	}

	/**
	 * Same pair-keyed rule as the peer filter, applied to a Call.Tech value.
	 */
	public static void subscribeCallStateFilterTech(CallStateEventCallback callback, Call.Tech techFilter)
	{
		synchronized(callStateEventFilteredTechSubscriptions)
		{
			if(!callStateEventFilteredTechSubscriptions.contains(callback, techFilter))
				callStateEventFilteredTechSubscriptions.put(callback, techFilter, jniSubscribeCallStateFilterTech(callback, techFilter));
		}
	}

	/**
	 * Releases every tech-filtered handle held by this callback. Peer-filtered and unfiltered
	 * subscriptions are not touched.
	 */
	public static void unsubscribeCallStateFilterTech(CallStateEventCallback callback)
	{
		synchronized(callStateEventFilteredTechSubscriptions)
		{
			Collection<Long> longHandles = callStateEventFilteredTechSubscriptions.remove(callback);
			for(Long longHandle : longHandles)
				jniUnsubscribeCallStateFilterTech(longHandle);
		}
	}

	/**
	 * Single subscription per callback for call-type change events from any call.
	 */
	public static void subscribeModifyCallTypeStateEvent(ModifyCallTypeStateEventCallback callback)
	{
		synchronized(modifyCallTypeStateEventSubscriptions)
		{
			if(!modifyCallTypeStateEventSubscriptions.containsKey(callback))
				modifyCallTypeStateEventSubscriptions.put(callback, jniSubscribeModifyCallTypeStateEvent(callback));
		}
	}

	/**
	 * A no-op for callbacks that are not subscribed, as with the other unfiltered tables.
	 */
	public static void unsubscribeModifyCallTypeStateEvent(ModifyCallTypeStateEventCallback callback)
	{
		synchronized(modifyCallTypeStateEventSubscriptions)
		{
			Long longHandle = modifyCallTypeStateEventSubscriptions.remove(callback);
			if(longHandle != null)
				jniUnsubscribeModifyCallTypeStateEvent(longHandle);
		}
	}

	/**
	 * Uses one native handle for each (callback, peer) pair, in the same way as the call-state
	 * peer filter.
	 */
	public static void subscribeModifyCallTypeStateFilterEvent(ModifyCallTypeStateEventCallback callback, URI peerFilter)
	{
		synchronized(modifyCallTypeStateEventFilteredSubscriptions)
		{
			if(!modifyCallTypeStateEventFilteredSubscriptions.contains(callback, peerFilter))
				modifyCallTypeStateEventFilteredSubscriptions.put(callback, peerFilter, jniSubscribeModifyCallTypeStateFilterEvent(callback, peerFilter));
		}
	}

	/**
	 * Releases all peer-filtered call-type subscriptions held by the callback at once.
	 */
	public static void unsubscribeModifyCallTypeStateFilterEvent(ModifyCallTypeStateEventCallback callback)
	{
		synchronized(modifyCallTypeStateEventFilteredSubscriptions)
		{
			Collection<Long> longHandles = modifyCallTypeStateEventFilteredSubscriptions.remove(callback);
			for(Long longHandle : longHandles)
				jniUnsubscribeModifyCallTypeStateFilterEvent(longHandle);
		}
	}

	/**
	 * Uses one native handle for each (callback, tech) pair.
	 */
	public static void subscribeModifyCallTypeStateFilterTech(ModifyCallTypeStateEventCallback callback, Call.Tech techFilter)
	{
		synchronized(modifyCallTypeStateEventFilteredTechSubscriptions)
		{
			if(!modifyCallTypeStateEventFilteredTechSubscriptions.contains(callback, techFilter))
				modifyCallTypeStateEventFilteredTechSubscriptions.put(callback, techFilter, jniSubscribeModifyCallTypeStateFilterTech(callback, techFilter));
		}
	}

	/**
	 * Releases all tech-filtered call-type subscriptions held by the callback.
	 */
	public static void unsubscribeModifyCallTypeStateFilterTech(ModifyCallTypeStateEventCallback callback)
	{
		synchronized(modifyCallTypeStateEventFilteredTechSubscriptions)
		{
			Collection<Long> longHandles = modifyCallTypeStateEventFilteredTechSubscriptions.remove(callback);
			for(Long longHandle : longHandles)
				jniUnsubscribeModifyCallTypeStateFilterTech(longHandle);
		}
	}

	/**
	 * Registers the callback for new incoming calls once; repeated calls leave the existing handle
	 * in place.
	 */
	public static void subscribeIncomingCall(IncomingCallCallback callback)
	{
		synchronized(incomingCallSubscriptions)
		{
			if(!incomingCallSubscriptions.containsKey(callback))
				incomingCallSubscriptions.put(callback, jniSubscribeIncomingCall(callback));
		}
	}

	/**
	 * Releases the incoming-call handle if one is stored.
	 */
	public static void unsubscribeIncomingCall(IncomingCallCallback callback)
	{
		synchronized(incomingCallSubscriptions)
		{
			Long longHandle = incomingCallSubscriptions.remove(callback);
			if(longHandle != null)
				jniUnsubscribeIncomingCall(longHandle);
		}
	}

	/**
	 * Registers the callback for quality events once per callback.
	 */
	public static void subscribeCallQualityEvent(CallQualityEventCallback callback)
	{
		synchronized(callQualityEventSubscriptions)
		{
			if(!callQualityEventSubscriptions.containsKey(callback))
				callQualityEventSubscriptions.put(callback, jniSubscribeCallQualityEvent(callback));
		}
	}

	/**
	 * Removes and releases the quality-event handle. An unknown callback leaves the table and
	 * native side unchanged.
	 */
	public static void unsubscribeCallQualityEvent(CallQualityEventCallback callback)
	{
		synchronized(callQualityEventSubscriptions)
		{
			Long longHandle = callQualityEventSubscriptions.remove(callback);
			if(longHandle != null)
				jniUnsubscribeCallQualityEvent(longHandle);
		}
	}
}
