/*
 * Exposes conference-call operations and event subscriptions as static methods, most of them
 * native, with a thin Java layer that tracks subscriptions. Each subscribe method asks the native
 * side for a long id and stores it in a static collection keyed by the callback, or by the
 * callback and URI for the filtered variants, while synchronized on that collection. The matching
 * unsubscribe method removes the entry and hands the id back to the native side. Action results
 * arrive through the small callback interfaces rather than return values, except for the two
 * volume getters. The Bitmap overloads convert images into ImageView buffers before reaching the
 * native placeholder call.
 */
package com.dortatra.wcl;

import android.graphics.Bitmap;

import com.dortatra.wcl.sdk.media.utils.ImageFormat;
import com.dortatra.wcl.sdk.media.utils.ImageRotation;
import com.dortatra.wcl.sdk.media.utils.ImageView;
import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Holds only static members and state, so every caller shares the same subscription collections.
 */
public class ConferenceCallAPI {
	/**
	 * These callback interfaces are passed to the native subscribe and action methods below. The
	 * event ones are also the keys of the subscription collections, so their equals and hashCode
	 * decide what counts as the same subscription.
	 */
	public interface EventModifyConferenceCallTypeStateCallback {
		public void onEventModifyConferenceCallTypeState(URI uri, CallDefinitions.CallType type, CallDefinitions.ModifyCallTypeState state, CallDefinitions.ModifyCallTypeStateReason reason, boolean isLocallyInitiated);
	}
	public interface EventIncomingConferenceCallCallback {
		public void onEventIncomingConferenceCall(ConferenceCallInfo conferenceCallInfo, CallDefinitions.CallType type);
	}
	public interface EventConferenceCallParticipantUpdatedCallback {
		public void onEventConferenceCallParticipantUpdated(URI uri, ConferenceCallParticipant participant);
	}
	public interface EventConferenceCallUpdatedCallback {
		public void onEventConferenceCallUpdated(ConferenceCallInfo conferenceCallInfo);
	}
	public interface EventConferenceCallQualityCallback {
		public void onEventConferenceCallQuality(ConferenceCallInfo conferenceCallInfo, CallDefinitions.MeanOpinionScore mainVideoScore, CallDefinitions.MeanOpinionScore previewVideoScore);
	}
	public interface EventAttachingConferenceCallCallback {
		public void onEventAttachingConferenceCall(ConferenceCallInfo conferenceCallInfo, CallDefinitions.CallType type, URI callUri);
	}
	public interface ConferenceCallActionCallback {
		public void onConferenceCallAction(URI uri, boolean success);
	}
	/**
	 * Participant-level actions such as attachCall and holdConferenceCallParticipant report
	 * through this callback, which carries both a participant URI and a contact URI.
	 */
	public interface ConferenceCallParticipantActionCallback {
		public void onConferenceCallParticipantAction(URI participantUri, URI contactUri, boolean success);
	}
	public interface ConferenceCallInfoCallback {
		public void onConferenceCallInfo(ConferenceCallInfo conferenceCallInfo);
	}
	public interface StartConferenceCallCallback {
		public void onStartConferenceCall(ConferenceCallInfo conferenceCallInfo);
	}
	
	/**
	 * Maps each subscribed callback to the id returned by its native subscribe call. That id is
	 * the only handle the matching unsubscribe needs, so an entry must stay here until its
	 * unsubscribe runs.
	 */
	private static HashMap<EventAttachingConferenceCallCallback, Long> eventAttachingConferenceCallSubscriptions = new HashMap<EventAttachingConferenceCallCallback, Long>();
	private static HashMap<EventConferenceCallQualityCallback, Long> eventConferenceCallQualitySubscriptions = new HashMap<EventConferenceCallQualityCallback, Long>();
	private static HashMap<EventConferenceCallUpdatedCallback, Long> eventConferenceCallUpdatedSubscriptions = new HashMap<EventConferenceCallUpdatedCallback, Long>();
	private static HashMap<EventConferenceCallParticipantUpdatedCallback, Long> eventConferenceCallParticipantUpdatedSubscriptions = new HashMap<EventConferenceCallParticipantUpdatedCallback, Long>();
	private static HashMap<EventIncomingConferenceCallCallback, Long> eventIncomingConferenceCallSubscriptions = new HashMap<EventIncomingConferenceCallCallback, Long>();
	private static HashMap<EventModifyConferenceCallTypeStateCallback, Long> eventModifyConferenceCallTypeStateSubscriptions = new HashMap<EventModifyConferenceCallTypeStateCallback, Long>();
	/**
	 * Filtered subscriptions are kept per callback and URI pair, separate from the plain maps. The
	 * same callback can therefore hold a plain subscription and several URI-filtered ones at once,
	 * each with its own native id.
	 */
	private static FilteredEventCallbackCollection<EventConferenceCallUpdatedCallback, URI, Void> filteredEventConferenceCallUpdatedSubscriptions = new FilteredEventCallbackCollection<EventConferenceCallUpdatedCallback, URI, Void>();
	private static FilteredEventCallbackCollection<EventConferenceCallParticipantUpdatedCallback, URI, Void> filteredEventConferenceCallParticipantUpdatedSubscriptions = new FilteredEventCallbackCollection<EventConferenceCallParticipantUpdatedCallback, URI, Void>();
	
	/**
	 * These convenience overloads pass an empty subject string to the native start methods that
	 * take one.
	 */
	public static void startConferenceCall(StartConferenceCallCallback callback, Set<URI> contactUris, CallDefinitions.CallType type) { startConferenceCall(callback, contactUris, type, ""); }
	public static void startConferenceCallMergingCalls(StartConferenceCallCallback callback, Set<URI> contactUris, CallDefinitions.CallType type) { startConferenceCallMergingCalls(callback, contactUris, type, ""); }
	public static void startConferenceCallWithCall(StartConferenceCallCallback callback, Set<URI> contactUris, URI callUri, CallDefinitions.CallType type) { startConferenceCallWithCall(callback, contactUris, callUri, type, ""); }
	
	// alternate with ImageView for bitmaps
	public static void setLastVideoFramesPlaceholder(final ConferenceCallActionCallback callback, final URI uri, Bitmap mainPlaceholder, ImageRotation mainPlaceholderRotation,
			Bitmap previewPlaceholder, ImageRotation previewPlaceholderRotation, boolean isRelaunch) {
		// Converts both bitmaps to byte buffers up front, so the same buffers feed the ImageView
		// wrappers and the trace message. ImageView.toByteBuffer is called even when a bitmap is
		// null; only the ImageView construction below is skipped for null.
		final ByteBuffer mainData = ImageView.toByteBuffer(mainPlaceholder);
		final ByteBuffer previewData = ImageView.toByteBuffer(previewPlaceholder);
		// Wraps the caller's callback so the result is traced before it is passed on. The wrapper
		// forwards the URI it receives rather than the outer uri argument. Because it captures
		// mainData and previewData, those buffers stay referenced for as long as the wrapper does.
		setLastVideoFramesPlaceholder(new ConferenceCallActionCallback() {
			@Override
			public void onConferenceCallAction(URI uri, boolean success) {
				ReportManagerAPI.trace("CallAPI", "setLastVideoFramesPlaceholder(result=" + success + "): mainBuffer=" + mainData + " previewBuffer=" + previewData);
				callback.onConferenceCallAction(uri, success);
			}
		}, uri,
			((mainPlaceholder != null) ? new ImageView(mainData, mainPlaceholder.getWidth(), mainPlaceholder.getHeight(), ImageFormat.IMAGE_FORMAT_ABGR) : null), mainPlaceholderRotation,
			((previewPlaceholder != null) ? new ImageView(previewData, previewPlaceholder.getWidth(), previewPlaceholder.getHeight(), ImageFormat.IMAGE_FORMAT_ABGR) : null), previewPlaceholderRotation,
			isRelaunch);
	}
	/**
	 * Calls the full overload with isRelaunch set to false.
	 */
	public static void setLastVideoFramesPlaceholder(ConferenceCallActionCallback callback, URI uri, Bitmap mainPlaceholder, ImageRotation mainPlaceholderRotation,
			Bitmap previewPlaceholder, ImageRotation previewPlaceholderRotation) {
		setLastVideoFramesPlaceholder(callback, uri, mainPlaceholder, mainPlaceholderRotation, previewPlaceholder, previewPlaceholderRotation, false);
	}
	
	/**
	 * Subscribes at most once per callback. The containsKey check, the native subscribe and the
	 * put all run under the map's lock, so two threads adding the same callback cannot both reach
	 * jniSubscribeEventAttachingConferenceCall. A repeated call with an equal callback does
	 * nothing and keeps the first id.
	 */
	public static void subscribeEventAttachingConferenceCall(EventAttachingConferenceCallCallback callback) {
		synchronized (eventAttachingConferenceCallSubscriptions) {
			if (!eventAttachingConferenceCallSubscriptions.containsKey(callback)) {
				eventAttachingConferenceCallSubscriptions.put(callback, jniSubscribeEventAttachingConferenceCall(callback));
			}
		}
	}
	/**
	 * Uses the same once-per-callback pattern, guarded by its own map, so subscribing to different
	 * event types does not contend for one lock.
	 */
	public static void subscribeEventConferenceCallQuality(EventConferenceCallQualityCallback callback) {
		synchronized (eventConferenceCallQualitySubscriptions) {
			if (!eventConferenceCallQualitySubscriptions.containsKey(callback)) {
				eventConferenceCallQualitySubscriptions.put(callback, jniSubscribeEventConferenceCallQuality(callback));
			}
		}
	}
	public static void subscribeEventConferenceCallUpdated(EventConferenceCallUpdatedCallback callback) {
		synchronized (eventConferenceCallUpdatedSubscriptions) {
			if (!eventConferenceCallUpdatedSubscriptions.containsKey(callback)) {
				eventConferenceCallUpdatedSubscriptions.put(callback, jniSubscribeEventConferenceCallUpdated(callback));
			}
		}
	}
	public static void subscribeEventConferenceCallParticipantUpdated(EventConferenceCallParticipantUpdatedCallback callback) {
		synchronized (eventConferenceCallParticipantUpdatedSubscriptions) {
			if (!eventConferenceCallParticipantUpdatedSubscriptions.containsKey(callback)) {
				eventConferenceCallParticipantUpdatedSubscriptions.put(callback, jniSubscribeEventConferenceCallParticipantUpdated(callback));
			}
		}
	}
	/**
	 * Deduplicates on the callback and URI pair. Subscribing one callback for two URIs makes two
	 * native subscriptions, while repeating the same pair makes none.
	 */
	public static void subscribeFilteredEventConferenceCallUpdated(EventConferenceCallUpdatedCallback callback, URI uri) {
		synchronized (filteredEventConferenceCallUpdatedSubscriptions) {
			if (!filteredEventConferenceCallUpdatedSubscriptions.contains(callback, uri)) {
				filteredEventConferenceCallUpdatedSubscriptions.put(callback, uri, jniSubscribeFilteredEventConferenceCallUpdated(callback, uri));
			}
		}
	}
	public static void subscribeFilteredEventConferenceCallParticipantUpdated(EventConferenceCallParticipantUpdatedCallback callback, URI uri) {
		synchronized (filteredEventConferenceCallParticipantUpdatedSubscriptions) {
			if (!filteredEventConferenceCallParticipantUpdatedSubscriptions.contains(callback, uri)) {
				filteredEventConferenceCallParticipantUpdatedSubscriptions.put(callback, uri, jniSubscribeFilteredEventConferenceCallParticipantUpdated(callback, uri));
			}
		}
	}
	public static void subscribeEventIncomingConferenceCall(EventIncomingConferenceCallCallback callback) {
		synchronized (eventIncomingConferenceCallSubscriptions) {
			if (!eventIncomingConferenceCallSubscriptions.containsKey(callback)) {
				eventIncomingConferenceCallSubscriptions.put(callback, jniSubscribeEventIncomingConferenceCall(callback));
			}
		}
	}
	public static void subscribeEventModifyConferenceCallTypeState(EventModifyConferenceCallTypeStateCallback callback) {
		synchronized (eventModifyConferenceCallTypeStateSubscriptions) {
			if (!eventModifyConferenceCallTypeStateSubscriptions.containsKey(callback)) {
				eventModifyConferenceCallTypeStateSubscriptions.put(callback, jniSubscribeEventModifyConferenceCallTypeState(callback));
			}
		}
	}
	/**
	 * HashMap.remove returns the stored id, or null when the callback was never subscribed or was
	 * already removed. A second unsubscribe is therefore a no-op and never reaches the native
	 * side.
	 */
	public static void unsubscribeEventAttachingConferenceCall(EventAttachingConferenceCallCallback callback) {
		synchronized (eventAttachingConferenceCallSubscriptions) {
			Long id = eventAttachingConferenceCallSubscriptions.remove(callback);
			if (id != null) jniUnsubscribeEventAttachingConferenceCall(id);
		}
	}
	public static void unsubscribeEventConferenceCallQuality(EventConferenceCallQualityCallback callback) {
		synchronized (eventConferenceCallQualitySubscriptions) {
			Long id = eventConferenceCallQualitySubscriptions.remove(callback);
			if (id != null) jniUnsubscribeEventConferenceCallQuality(id);
		}
	}
	public static void unsubscribeEventConferenceCallUpdated(EventConferenceCallUpdatedCallback callback) {
		synchronized (eventConferenceCallUpdatedSubscriptions) {
			Long id = eventConferenceCallUpdatedSubscriptions.remove(callback);
			if (id != null) jniUnsubscribeEventConferenceCallUpdated(id);
		}
	}
	public static void unsubscribeEventConferenceCallParticipantUpdated(EventConferenceCallParticipantUpdatedCallback callback) {
		synchronized (eventConferenceCallParticipantUpdatedSubscriptions) {
			Long id = eventConferenceCallParticipantUpdatedSubscriptions.remove(callback);
			if (id != null) jniUnsubscribeEventConferenceCallParticipantUpdated(id);
		}
	}
	/**
	 * Ends every URI-filtered subscription of this callback in one call, passing each stored id to
	 * the native unsubscribe while the collection lock is held. This class offers no per-URI
	 * unsubscribe. The plain unsubscribeEventConferenceCallUpdated leaves these entries untouched,
	 * and this method leaves the plain one untouched.
	 */
	public static void unsubscribeFilteredEventConferenceCallUpdated(EventConferenceCallUpdatedCallback callback) {
		synchronized (filteredEventConferenceCallUpdatedSubscriptions) {
			for (Long id : filteredEventConferenceCallUpdatedSubscriptions.remove(callback)) jniUnsubscribeFilteredEventConferenceCallUpdated(id);
		}
	}
	/**
	 * Uses the same all-URIs-at-once removal as the filtered updated-event unsubscribe above,
	 * under this collection's own lock.
	 */
	public static void unsubscribeFilteredEventConferenceCallParticipantUpdated(EventConferenceCallParticipantUpdatedCallback callback) {
		synchronized (filteredEventConferenceCallParticipantUpdatedSubscriptions) {
			for (Long id : filteredEventConferenceCallParticipantUpdatedSubscriptions.remove(callback)) jniUnsubscribeFilteredEventConferenceCallParticipantUpdated(id);
		}
	}
	public static void unsubscribeEventIncomingConferenceCall(EventIncomingConferenceCallCallback callback) {
		synchronized (eventIncomingConferenceCallSubscriptions) {
			Long id = eventIncomingConferenceCallSubscriptions.remove(callback);
			if (id != null) jniUnsubscribeEventIncomingConferenceCall(id);
		}
	}
	public static void unsubscribeEventModifyConferenceCallTypeState(EventModifyConferenceCallTypeStateCallback callback) {
		synchronized (eventModifyConferenceCallTypeStateSubscriptions) {
			Long id = eventModifyConferenceCallTypeStateSubscriptions.remove(callback);
			if (id != null) jniUnsubscribeEventModifyConferenceCallTypeState(id);
		}
	}
	
	/**
	 * Native entry points. Most of them report completion through their callback argument instead
	 * of returning a value.
	 */
	public static native void acceptConferenceCall(ConferenceCallActionCallback callback, URI uri, CallDefinitions.AnswerCallType answerType);
	public static native void acceptModifyConferenceCall(ConferenceCallActionCallback callback, URI uri);
	public static native void attachCall(ConferenceCallParticipantActionCallback callback, URI conferenceCallUri, URI callUri);
	public static native void cancelModifyConferenceCall(ConferenceCallActionCallback callback, URI uri);
	public static native void getConferenceCallInfo(ConferenceCallInfoCallback callback, URI uri);
	/**
	 * The two volume getters return their value directly as an int, unlike
	 * setConferenceCallMicVolume and setConferenceCallSpeakerVolume, which report through a
	 * callback.
	 */
	public static native int getConferenceCallMicVolume(URI uri);
	public static native int getConferenceCallSpeakerVolume(URI uri);
	public static native void holdConferenceCall(ConferenceCallActionCallback callback, URI uri);
	public static native void holdConferenceCallParticipant(ConferenceCallParticipantActionCallback callback, URI uri, URI participantOrder);
	public static native void inviteParticipants(ConferenceCallActionCallback callback, URI uri, List<URI> participants);
	/**
	 * These private native subscribe calls return the long id stored in the subscription
	 * collections. Within this class only the synchronized wrappers above call them, which keeps
	 * every native subscription made here recorded.
	 */
	private static native long jniSubscribeEventAttachingConferenceCall(EventAttachingConferenceCallCallback callback);
	private static native long jniSubscribeEventConferenceCallParticipantUpdated(EventConferenceCallParticipantUpdatedCallback callback);
	private static native long jniSubscribeEventConferenceCallQuality(EventConferenceCallQualityCallback callback);
	private static native long jniSubscribeEventConferenceCallUpdated(EventConferenceCallUpdatedCallback callback);
	private static native long jniSubscribeEventIncomingConferenceCall(EventIncomingConferenceCallCallback callback);
	private static native long jniSubscribeEventModifyConferenceCallTypeState(EventModifyConferenceCallTypeStateCallback callback);
	private static native long jniSubscribeFilteredEventConferenceCallParticipantUpdated(EventConferenceCallParticipantUpdatedCallback callback, URI uri);
	private static native long jniSubscribeFilteredEventConferenceCallUpdated(EventConferenceCallUpdatedCallback callback, URI uri);
	/**
	 * Each native unsubscribe takes an id previously returned by its matching subscribe call.
	 */
	private static native void jniUnsubscribeEventAttachingConferenceCall(long id);
	private static native void jniUnsubscribeEventConferenceCallParticipantUpdated(long id);
	private static native void jniUnsubscribeEventConferenceCallQuality(long id);
	private static native void jniUnsubscribeEventConferenceCallUpdated(long id);
	private static native void jniUnsubscribeEventIncomingConferenceCall(long id);
	private static native void jniUnsubscribeEventModifyConferenceCallTypeState(long id);
	private static native void jniUnsubscribeFilteredEventConferenceCallParticipantUpdated(long id);
	private static native void jniUnsubscribeFilteredEventConferenceCallUpdated(long id);
	/**
	 * Takes no callback, so the caller gets no success result from this call.
	 */
	public static native void leaveConferenceCall(URI uri);
	public static native void modifyConferenceCall(ConferenceCallActionCallback callback, URI uri, CallDefinitions.ModifyCallType modificationType);
	public static native void rejectConferenceCall(ConferenceCallActionCallback callback, URI uri);
	public static native void rejectModifyConferenceCall(ConferenceCallActionCallback callback, URI uri);
	public static native void removeParticipants(ConferenceCallActionCallback callback, URI uri, List<URI> participants);
	public static native void setConferenceCallMicVolume(ConferenceCallActionCallback callback, URI uri, int volume);
	public static native void setConferenceCallSpeakerVolume(ConferenceCallActionCallback callback, URI uri, int volume);
	/**
	 * This is the ImageView form that the Bitmap overloads above delegate to. They pass null here
	 * for a missing bitmap.
	 */
	public static native void setLastVideoFramesPlaceholder(ConferenceCallActionCallback callback, URI uri, ImageView mainPlaceholder, ImageRotation mainPlaceholderRotation, ImageView previewPlaceholder, ImageRotation previewPlaceholderRotation, boolean isRelaunch);
	public static native void showLastVideoFrames(ConferenceCallActionCallback callback, URI uri);
	public static native void startConferenceCall(StartConferenceCallCallback callback, Set<URI> contactUris, CallDefinitions.CallType type, String subject);
	public static native void startConferenceCallMergingCalls(StartConferenceCallCallback callback, Set<URI> contactUris, CallDefinitions.CallType type, String subject);
	/**
	 * Besides the contacts, this variant takes the URI of an existing call.
	 */
	public static native void startConferenceCallWithCall(StartConferenceCallCallback callback, Set<URI> contactUris, URI callUri, CallDefinitions.CallType type, String subject);
	public static native void unholdConferenceCall(ConferenceCallActionCallback callback, URI uri);
	public static native void unholdConferenceCallParticipant(ConferenceCallParticipantActionCallback callback, URI uri, URI participantOrder);
}
