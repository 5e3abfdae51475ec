package com.dortatra.wcl;

import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static front over native presence calls; the Java side keeps each native subscription id so it
 * can unsubscribe later.
 */
public class PresenceAPI {
	/**
	 * Maps each callback to its native subscription id; lookups use the callback's equals and
	 * hashCode.
	 */
	private static HashMap<EventPresenceDataUpdatedCallback, Long> presenceDataUpdatedEventSubscriptions = new HashMap<EventPresenceDataUpdatedCallback, Long>();
	/**
	 * Holds native subscription ids per callback and peer URI pair.
	 */
	private static FilteredEventCallbackCollection<EventPresenceDataUpdatedCallback, URI, Void> presenceDataFilteredUpdatedEventSubscriptions = new FilteredEventCallbackCollection<EventPresenceDataUpdatedCallback, URI, Void>();

	// Begin Listener interface definitions.
	public interface PresenceDataCallback {
		void onPresenceData(PresenceData presenceData, PresenceDefinitions.PresenceDataResult result);
	}

	public interface PresenceDataListCallback {
		void onPresenceDataList(ArrayList<PresenceData> presenceDataList, PresenceDefinitions.PresenceDataResult result);
	}

	public interface EventPresenceDataUpdatedCallback {
		void onEventPresenceDataUpdated(PresenceData presenceData, PresenceDefinitions.PresenceDataResult result);
	}

	// End Listener interface definitions.

	/**
	 * Subscribes to the presence data updated event to receive updates when
	 * presence data changes.
	 *
	 * @param callback - object that implements the EventPresenceDataUpdatedCallback interface.
	 */
	public static void subscribePresenceDataUpdatedEvent(EventPresenceDataUpdatedCallback callback) {
		// The lock spans the native call, so check and subscribe are one step; subscribing the
		// same callback again is a no-op and creates no second native subscription.
		synchronized (presenceDataUpdatedEventSubscriptions) {
			if (!presenceDataUpdatedEventSubscriptions.containsKey(callback)) {
				presenceDataUpdatedEventSubscriptions.put(callback, jniSubscribePresenceDataUpdatedEvent(callback));
			}
		}
	}

	/**
	 * Subscribes to the filtered presence data updated event to receive updates when
	 * presence data for a contact changes.
	 *
	 * @param callback - object that implements the EventPresenceDataUpdatedCallback interface.
	 * @param peer     - URI of the contact to receive updates on.
	 */
	public static void subscribeFilteredPresenceDataUpdatedEvent(EventPresenceDataUpdatedCallback callback, URI peer) {
		synchronized (presenceDataFilteredUpdatedEventSubscriptions) {
			// One callback may be subscribed for several peers; each pair gets its own native id,
			// and repeating a pair is a no-op.
			if (!presenceDataFilteredUpdatedEventSubscriptions.contains(callback, peer)) {
				presenceDataFilteredUpdatedEventSubscriptions.put(callback, peer, jniSubscribeFilteredPresenceDataUpdatedEvent(callback, peer));
			}
		}
	}

	/**
	 * Retrieves presence data for a contact.
	 *
	 * @param callback - object that implements the PresenceDataCallback interface.
	 * @param peer     - URI of the contact.
	 */
	public static native void retrievePresenceData(PresenceDataCallback callback, URI peer);

	/**
	 * Retrieves presence data for a list of contacts.
	 *
	 * @param callback - object that implements the PresenceDataListCallback interface.
	 */
	public static native void retrievePresenceDataList(PresenceDataListCallback callback, ArrayList<URI> peers);

	/**
	 * Returns the presence data of this user.
	 *
	 * @return - Presence data for the user.
	 */
	public static native PresenceData getOwnPresenceData();

	/**
	 * Updates this users presence data.
	 *
	 * @param presenceData - Presence data for the user
	 * @param callback     - object that implements the PresenceDataCallback interface.
	 */
	public static native void updateOwnPresenceData(PresenceDataCallback callback, PresenceData presenceData);

	/**
	 * Unsubscribes from the presence data updated event.
	 *
	 * @param callback - object that implements the EventPresenceDataUpdatedCallback interface.
	 */
	public static void unsubscribePresenceDataUpdatedEvent(EventPresenceDataUpdatedCallback callback) {
		synchronized (presenceDataUpdatedEventSubscriptions) {
			// For an unknown callback remove returns null and no native call is made.
			Long id = presenceDataUpdatedEventSubscriptions.remove(callback);

			if (id != null) {
				jniUnsubscribePresenceDataUpdatedEvent(id.longValue());
			}
		}
	}

	/**
	 * Unsubscribes from the filtered presence data updated event.
	 *
	 * @param callback - object that implements the EventPresenceDataUpdatedCallback interface.
	 */
	public static void unsubscribeFilteredPresenceDataUpdatedEvent(EventPresenceDataUpdatedCallback callback) {
		synchronized (presenceDataFilteredUpdatedEventSubscriptions) {
			// Drops every peer this callback was subscribed for and releases each native id; there
			// is no per-peer unsubscribe.
			for(Long id : presenceDataFilteredUpdatedEventSubscriptions.remove(callback))
				jniUnsubscribeFilteredPresenceDataUpdatedEvent(id.longValue());
		}
	}

	private static native void jniUnsubscribePresenceDataUpdatedEvent(long subscriptionID);

	private static native long jniSubscribePresenceDataUpdatedEvent(EventPresenceDataUpdatedCallback callback);

	private static native void jniUnsubscribeFilteredPresenceDataUpdatedEvent(long subscriptionID);

	private static native long jniSubscribeFilteredPresenceDataUpdatedEvent(EventPresenceDataUpdatedCallback callback, URI peer);
}
