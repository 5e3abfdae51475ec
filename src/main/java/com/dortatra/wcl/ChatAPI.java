/*
 * Java entry points to a native chat layer, covering sending, resending and loading messages,
 * marking them displayed, leaving a chat and signalling typing, plus subscriptions to chat-state,
 * typing and message events. Each subscribe method holds the lock of a static collection while it
 * asks native code for a subscription id and stores it, keyed by callback or by callback and peer,
 * so a repeated subscribe is skipped. Unsubscribe hands the stored id back to native code. Lookups
 * use the callback as a key, so unsubscribing needs an equal callback instance.
 */
package com.dortatra.wcl;

import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.util.HashMap;
import java.util.List;

public class ChatAPI {

	public interface SendMessageCallback {
		public void onMessageSent(ChatMessage message);
	}

	/**
	 * Every other sendMessage overload ends up here, filling in a null callback and/or
	 * ChatMessage.Tech.TECH_NONE for the arguments it leaves out.
	 */
	public static native void sendMessage(SendMessageCallback callback, URI peer, byte[] message, MediaType contenttype, ChatMessage.Tech tech);

	public static native void resendMessage(int messageId, ChatMessage.Tech tech);

	/**
	 * Resends with TECH_NONE, the same default tech the sendMessage overloads use.
	 */
	public static void resendMessage(int messageId) {
		resendMessage(messageId, ChatMessage.Tech.TECH_NONE);
	}

	/**
	 * Returns nothing directly, and the loaded list arrives through the callback.
	 */
	public static native void loadUndeliveredMessages(UndeliveredMessagesLoadedCallback callback, URI peer);

	public interface UndeliveredMessagesLoadedCallback {
		public void onUndeliveredMessagesLoaded(List<ChatMessage> messages);
	}

	public static native void setMessageDisplayed(int messageId);

	public static native void leaveChat(URI peer);

	public static native void sendIsTyping(URI peer, boolean active);

	/**
	 * Passes a null callback and TECH_NONE, so the caller gets no ChatMessage back through this
	 * path.
	 */
	@Deprecated
	public static void sendMessage(URI peer, byte[] message, MediaType contenttype) {
		sendMessage(null, peer, message, contenttype, ChatMessage.Tech.TECH_NONE);
	}

	@Deprecated
	public static void sendMessage(URI peer, byte[] message, MediaType contenttype, ChatMessage.Tech tech) {
		sendMessage(null, peer, message, contenttype, tech);
	}

	/**
	 * Keeps the callback and defaults the tech to TECH_NONE.
	 */
	public static void sendMessage(SendMessageCallback callback, URI peer, byte[] message, MediaType contenttype) {
		sendMessage(callback, peer, message, contenttype, ChatMessage.Tech.TECH_NONE);
	}

	/* SUBSCRIPTION */

	public interface EventChatStateChangedCallback {
		public void onEventChatStateChanged(URI peer, ChatDefinitions.ChatState state);
	}

	public interface EventSelfIsTypingCallback {
		public void onEventSelfIsTyping(URI peer, boolean active);
	}

	public interface EventUserIsTypingCallback {
		public void onEventUserIsTyping(URI peer, boolean active);
	}

	/**
	 * The check and the put happen under one lock, so two threads subscribing the same callback
	 * cannot both create a native subscription. A second call with an equal callback does nothing.
	 * Native code is called while the lock is held.
	 */
	public static void subscribeEventChatStateChanged(EventChatStateChangedCallback callback) {
		synchronized (eventChatStateChangedSubscriptions) {
			if (!eventChatStateChangedSubscriptions.containsKey(callback))
				eventChatStateChangedSubscriptions.put(callback, jniSubscribeEventChatStateChanged(callback));
		}
	}

	public static void subscribeEventSelfIsTyping(EventSelfIsTypingCallback callback) {
		synchronized (eventSelfIsTypingSubscriptions) {
			if (!eventSelfIsTypingSubscriptions.containsKey(callback))
				eventSelfIsTypingSubscriptions.put(callback, jniSubscribeEventSelfIsTyping(callback));
		}
	}

	public static void subscribeEventUserIsTyping(EventUserIsTypingCallback callback) {
		synchronized (eventUserIsTypingSubscriptions) {
			if (!eventUserIsTypingSubscriptions.containsKey(callback))
				eventUserIsTypingSubscriptions.put(callback, jniSubscribeEventUserIsTyping(callback));
		}
	}

	/**
	 * Duplicates are judged by the callback and peer pair. For example, subscribing cb with peer
	 * A, then cb with B, then cb with A again creates two native subscriptions, because the third
	 * call finds the pair already present.
	 */
	public static void subscribeFilteredEventChatStateChanged(EventChatStateChangedCallback callback, URI filterPeer) {
		synchronized (filteredEventChatStateChangedSubscriptions) {
			if (!filteredEventChatStateChangedSubscriptions.contains(callback, filterPeer))
				filteredEventChatStateChangedSubscriptions.put(callback, filterPeer, jniSubscribeFilteredEventChatStateChanged(callback, filterPeer));
		}
	}

	public static void subscribeFilteredEventSelfIsTyping(EventSelfIsTypingCallback callback, URI filterPeer) {
		synchronized (filteredEventSelfIsTypingSubscriptions) {
			if (!filteredEventSelfIsTypingSubscriptions.contains(callback, filterPeer))
				filteredEventSelfIsTypingSubscriptions.put(callback, filterPeer, jniSubscribeFilteredEventSelfIsTyping(callback, filterPeer));
		}
	}

	public static void subscribeFilteredEventUserIsTyping(EventUserIsTypingCallback callback, URI filterPeer) {
		synchronized (filteredEventUserIsTypingSubscriptions) {
			if (!filteredEventUserIsTypingSubscriptions.contains(callback, filterPeer))
				filteredEventUserIsTypingSubscriptions.put(callback, filterPeer, jniSubscribeFilteredEventUserIsTyping(callback, filterPeer));
		}
	}

	/**
	 * remove returns null when the callback was never subscribed or is already removed, and then
	 * the native call is skipped, so repeated unsubscribes are harmless.
	 */
	public static void unsubscribeEventChatStateChanged(EventChatStateChangedCallback callback) {
		synchronized (eventChatStateChangedSubscriptions) {
			Long subscriptionId = eventChatStateChangedSubscriptions.remove(callback);
			if (subscriptionId != null)
				jniUnsubscribeEventChatStateChanged(subscriptionId);
		}
	}

	public static void unsubscribeEventSelfIsTyping(EventSelfIsTypingCallback callback) {
		synchronized (eventSelfIsTypingSubscriptions) {
			Long subscriptionId = eventSelfIsTypingSubscriptions.remove(callback);
			if (subscriptionId != null)
				jniUnsubscribeEventSelfIsTyping(subscriptionId);
		}
	}

	public static void unsubscribeEventUserIsTyping(EventUserIsTypingCallback callback) {
		synchronized (eventUserIsTypingSubscriptions) {
			Long subscriptionId = eventUserIsTypingSubscriptions.remove(callback);
			if (subscriptionId != null)
				jniUnsubscribeEventUserIsTyping(subscriptionId);
		}
	}

	/**
	 * Removes the callback under every peer it was registered with and releases each stored id. In
	 * the A and B example above, both native subscriptions are released. No method here releases a
	 * single peer.
	 */
	public static void unsubscribeFilteredEventChatStateChanged(EventChatStateChangedCallback callback) {
		synchronized (filteredEventChatStateChangedSubscriptions) {
			for (Long subscriptionId : filteredEventChatStateChangedSubscriptions.remove(callback))
				jniUnsubscribeFilteredEventChatStateChanged(subscriptionId);
		}
	}

	public static void unsubscribeFilteredEventSelfIsTyping(EventSelfIsTypingCallback callback) {
		synchronized (filteredEventSelfIsTypingSubscriptions) {
			for (Long subscriptionId : filteredEventSelfIsTypingSubscriptions.remove(callback))
				jniUnsubscribeFilteredEventSelfIsTyping(subscriptionId);
		}
	}

	public static void unsubscribeFilteredEventUserIsTyping(EventUserIsTypingCallback callback) {
		synchronized (filteredEventUserIsTypingSubscriptions) {
			for (Long subscriptionId : filteredEventUserIsTypingSubscriptions.remove(callback))
				jniUnsubscribeFilteredEventUserIsTyping(subscriptionId);
		}
	}

	/**
	 * These return the id that the public subscribe methods store. They are private, so the maps
	 * stay in step with native code only if every subscription goes through those wrappers.
	 */
	private native static long jniSubscribeEventChatStateChanged(EventChatStateChangedCallback callback);

	private native static long jniSubscribeEventSelfIsTyping(EventSelfIsTypingCallback callback);

	private native static long jniSubscribeEventUserIsTyping(EventUserIsTypingCallback callback);

	private native static long jniSubscribeFilteredEventChatStateChanged(EventChatStateChangedCallback callback, URI filterPeer);

	private native static long jniSubscribeFilteredEventSelfIsTyping(EventSelfIsTypingCallback callback, URI filterPeer);

	private native static long jniSubscribeFilteredEventUserIsTyping(EventUserIsTypingCallback callback, URI filterPeer);

	/**
	 * Each one takes an id returned by the matching jniSubscribe method. The wrappers call it only
	 * after removing that id from the Java collection.
	 */
	private native static void jniUnsubscribeEventChatStateChanged(long subscriptioId);

	private native static void jniUnsubscribeEventSelfIsTyping(long subscriptioId);

	private native static void jniUnsubscribeEventUserIsTyping(long subscriptioId);

	private native static void jniUnsubscribeFilteredEventChatStateChanged(long subscriptioId);

	private native static void jniUnsubscribeFilteredEventSelfIsTyping(long subscriptioId);

	private native static void jniUnsubscribeFilteredEventUserIsTyping(long subscriptioId);

	public static native void ignoreWarning(URI tech);

	/**
	 * HashMap is not thread-safe, so every access goes through a block synchronized on the map
	 * itself, and the map doubles as its lock object. Keys rely on the callback's equals and
	 * hashCode.
	 */
	private static HashMap<EventChatStateChangedCallback, Long> eventChatStateChangedSubscriptions = new HashMap<EventChatStateChangedCallback, Long>();
	private static HashMap<EventSelfIsTypingCallback, Long> eventSelfIsTypingSubscriptions = new HashMap<EventSelfIsTypingCallback, Long>();
	private static HashMap<EventUserIsTypingCallback, Long> eventUserIsTypingSubscriptions = new HashMap<EventUserIsTypingCallback, Long>();

	/**
	 * These hold the ids of the filtered subscriptions per callback and peer. Each collection is
	 * also the lock for its own subscribe and unsubscribe methods.
	 */
	private static FilteredEventCallbackCollection<EventChatStateChangedCallback, URI, Void> filteredEventChatStateChangedSubscriptions = new FilteredEventCallbackCollection<EventChatStateChangedCallback, URI, Void>();
	private static FilteredEventCallbackCollection<EventSelfIsTypingCallback, URI, Void> filteredEventSelfIsTypingSubscriptions = new FilteredEventCallbackCollection<EventSelfIsTypingCallback, URI, Void>();
	private static FilteredEventCallbackCollection<EventUserIsTypingCallback, URI, Void> filteredEventUserIsTypingSubscriptions = new FilteredEventCallbackCollection<EventUserIsTypingCallback, URI, Void>();

	public interface EventMessageAddedCallback {
		public void onEventMessageAdded(ChatMessage message);
	}

	public interface EventMessageUpdatedCallback {
		public void onEventMessageUpdated(ChatMessage message);
	}

	/**
	 * Follows the same one-id-per-callback pattern as the chat-state and typing subscriptions
	 * above.
	 */
	public static void subscribeEventMessageAdded(EventMessageAddedCallback callback) {
		synchronized (eventMessageAddedSubscriptions) {
			if (!eventMessageAddedSubscriptions.containsKey(callback))
				eventMessageAddedSubscriptions.put(callback, jniSubscribeEventMessageAdded(callback));
		}
	}

	public static void subscribeEventMessageUpdated(EventMessageUpdatedCallback callback) {
		synchronized (eventMessageUpdatedSubscriptions) {
			if (!eventMessageUpdatedSubscriptions.containsKey(callback))
				eventMessageUpdatedSubscriptions.put(callback, jniSubscribeEventMessageUpdated(callback));
		}
	}

	/**
	 * Deduplicates per callback and peer, so one callback can watch several peers, each with its
	 * own native id.
	 */
	public static void subscribeFilteredEventMessageAdded(EventMessageAddedCallback callback, URI filterPeer) {
		synchronized (filteredEventMessageAddedSubscriptions) {
			if (!filteredEventMessageAddedSubscriptions.contains(callback, filterPeer))
				filteredEventMessageAddedSubscriptions.put(callback, filterPeer, jniSubscribeFilteredEventMessageAdded(callback, filterPeer));
		}
	}

	public static void subscribeFilteredEventMessageUpdated(EventMessageUpdatedCallback callback, URI filterPeer) {
		synchronized (filteredEventMessageUpdatedSubscriptions) {
			if (!filteredEventMessageUpdatedSubscriptions.contains(callback, filterPeer))
				filteredEventMessageUpdatedSubscriptions.put(callback, filterPeer, jniSubscribeFilteredEventMessageUpdated(callback, filterPeer));
		}
	}

	/**
	 * A missing entry gives null, and the native release is skipped.
	 */
	public static void unsubscribeEventMessageAdded(EventMessageAddedCallback callback) {
		synchronized (eventMessageAddedSubscriptions) {
			Long subscriptionId = eventMessageAddedSubscriptions.remove(callback);
			if (subscriptionId != null)
				jniUnsubscribeEventMessageAdded(subscriptionId);
		}
	}

	public static void unsubscribeEventMessageUpdated(EventMessageUpdatedCallback callback) {
		synchronized (eventMessageUpdatedSubscriptions) {
			Long subscriptionId = eventMessageUpdatedSubscriptions.remove(callback);
			if (subscriptionId != null)
				jniUnsubscribeEventMessageUpdated(subscriptionId);
		}
	}

	/**
	 * Releases every peer registration of this callback in one call.
	 */
	public static void unsubscribeFilteredEventMessageAdded(EventMessageAddedCallback callback) {
		synchronized (filteredEventMessageAddedSubscriptions) {
			for (Long subscriptionId : filteredEventMessageAddedSubscriptions.remove(callback))
				jniUnsubscribeFilteredEventMessageAdded(subscriptionId);
		}
	}

	public static void unsubscribeFilteredEventMessageUpdated(EventMessageUpdatedCallback callback) {
		synchronized (filteredEventMessageUpdatedSubscriptions) {
			for (Long subscriptionId : filteredEventMessageUpdatedSubscriptions.remove(callback))
				jniUnsubscribeFilteredEventMessageUpdated(subscriptionId);
		}
	}

	/**
	 * Native subscription calls for message events. Their ids go into the collections declared at
	 * the end of the class.
	 */
	private native static long jniSubscribeEventMessageAdded(EventMessageAddedCallback callback);

	private native static long jniSubscribeEventMessageUpdated(EventMessageUpdatedCallback callback);

	private native static long jniSubscribeFilteredEventMessageAdded(EventMessageAddedCallback callback, URI filterPeer);

	private native static long jniSubscribeFilteredEventMessageUpdated(EventMessageUpdatedCallback callback, URI filterPeer);

	/**
	 * Each takes an id that an earlier jniSubscribe call for the same event kind returned.
	 */
	private native static void jniUnsubscribeEventMessageAdded(long subscriptionId);

	private native static void jniUnsubscribeEventMessageUpdated(long subscriptionId);

	private native static void jniUnsubscribeFilteredEventMessageAdded(long subscriptionId);

	private native static void jniUnsubscribeFilteredEventMessageUpdated(long subscriptionId);

	/**
	 * Each map is its own lock, and both have the same key and equality rules as the maps above.
	 */
	private static HashMap<EventMessageAddedCallback, Long> eventMessageAddedSubscriptions = new HashMap<EventMessageAddedCallback, Long>();
	private static HashMap<EventMessageUpdatedCallback, Long> eventMessageUpdatedSubscriptions = new HashMap<EventMessageUpdatedCallback, Long>();

	/**
	 * These are the filtered counterparts, keyed by callback and peer.
	 */
	private static FilteredEventCallbackCollection<EventMessageAddedCallback, URI, Void> filteredEventMessageAddedSubscriptions = new FilteredEventCallbackCollection<EventMessageAddedCallback, URI, Void>();
	private static FilteredEventCallbackCollection<EventMessageUpdatedCallback, URI, Void> filteredEventMessageUpdatedSubscriptions = new FilteredEventCallbackCollection<EventMessageUpdatedCallback, URI, Void>();

}
