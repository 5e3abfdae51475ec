package com.dortatra.wcl;

import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Blacklist management API
 */
public class BlacklistAPI
{
	/**
	 * Maps each callback to its native subscription id. A callback is subscribed natively at most
	 * once, and the id is what unsubscribing needs. Access is locked on this map.
	 */
	private static HashMap<BlacklistChangedEventCallback, Long> blacklistChangedEventSubscriptions = new HashMap<BlacklistChangedEventCallback, Long>();
	/**
	 * Filtered subscriptions keyed by callback and URI. One callback may hold several URI filters,
	 * each with its own native id. This collection has its own lock, separate from the map above.
	 */
	private static FilteredEventCallbackCollection<BlacklistChangedEventCallback, URI, Void> blacklistChangedEventFilteredSubscriptions = new FilteredEventCallbackCollection<BlacklistChangedEventCallback, URI, Void>();

	/**
	 * Subscribe to blacklist changed events
	 * @param callback Callback to receive blacklist changed events
	 */
	public static void subscribeBlacklistChangedEvent(BlacklistChangedEventCallback callback)
	{
		synchronized (blacklistChangedEventSubscriptions)
		{
        	// Subscribing an already subscribed callback does nothing, and no second native
        	// subscription is made.
        	if (!blacklistChangedEventSubscriptions.containsKey(callback))
        	{
        		// The native call runs under the lock, so other subscribe or unsubscribe calls on
        		// this map wait until it returns.
        		long subscriptionId = jniSubscribeBlacklistChangedEvent(callback);
        		blacklistChangedEventSubscriptions.put(callback, subscriptionId);
        	}
        }
    }

	/**
	 * Unsubscribe from blacklist changed events
	 * @param callback Callback to unsubscribe from blacklist changed events
	 */
	public static void unsubscribeBlacklistChangedEvent(BlacklistChangedEventCallback callback)
	{
		synchronized (blacklistChangedEventSubscriptions)
		{
			// remove returns null for a callback that is not subscribed, so a repeated or
			// unmatched unsubscribe does nothing.
			Long subscriptionId = blacklistChangedEventSubscriptions.remove(callback);
            if (subscriptionId != null)
            	jniUnsubscribeBlacklistChangedEvent(subscriptionId);
        }
	}

	/**
	 * Subscribe to blacklist filtered events
	 * @param callback Callback to receive blacklist filtered events
	 * @param uri contact URI to filter by
	 */
	public static void subscribeBlacklistChangedFilteredEvent(BlacklistChangedEventCallback callback, URI uri)
	{
		synchronized (blacklistChangedEventFilteredSubscriptions)
		{
			// A repeated (callback, uri) pair is ignored. The same callback with a different URI
			// gets another native subscription.
			if (!blacklistChangedEventFilteredSubscriptions.contains(callback, uri))
        	{
        		long subscriptionId = jniSubscribeBlacklistChangedFilteredEvent(callback, uri);
        		blacklistChangedEventFilteredSubscriptions.put(callback, uri, subscriptionId);
        	}
        }
    }

	/**
	 * Unsubscribe from blacklist filtered events
	 * @param callback Callback to unsubscribe from blacklist changed events
	 */
	public static void unsubscribeBlacklistChangedFilteredEvent(BlacklistChangedEventCallback callback)
	{
		synchronized (blacklistChangedEventFilteredSubscriptions)
		{
			// Drops every URI filter of this callback at once. Each native id it held is then
			// released.
			Collection<Long> subscriptionIdCollection = blacklistChangedEventFilteredSubscriptions.remove(callback);
			for(Long subscriptionId : subscriptionIdCollection)
            {
				jniUnsubscribeBlacklistChangedFilteredEvent(subscriptionId);
            }
        }
	}

	/**
	 * Retrieve the complete blacklist. The composition will be a mapping of Uris, from the blacklisted contacts, and the blacklist mask - a 64-bit value indicating the kind of the blacklisted segment
	 * @return the blacklist composition
	 */
	public native static Map<URI, Long> getBlacklist();

    /**
	 * Check if the blacklist mask for a URI target matches a specific mask.
	 * @param uri Uri of interaction target
	 * @param mask Blacklist segments to be checked
	 * @return True if the target is blacklisted for the given mask.
	 */
	public native static boolean isBlackListed(URI uri, long mask);

	/**
	 * Retrieve the full blacklist mask for the specified interaction target <i>uri</i>
	 * @param uri Uri of interaction target
	 * @return Logical OR of all the target blacklist segments
	 */
	public native static long getBlacklistMask(URI uri);

    /**
    * Sets the specified blacklist tag
    * @param uri URI of the contact
    * @param tag enumerated blacklist type as specified by BlackListTags
    */
    public native static void setBlacklistTags(URI uri, long tag);

    /**
    * Sets the specified blacklist tag, using the callback to receive the operation result
    * @param callback Callback to receive the operation result
    * @param uri URI of the contact
    * @param tag enumerated blacklist type as specified by BlackListTags
    */
    public native static void setBlacklistTagsWithCallback(BlacklistOperationCallback callback, URI uri, long tag);

	/**
	 * Adds the given contact to the blacklist
	 * @param uri URI of the contact
	 * @param mask Field to blacklist of the contact
	 */
	public native static void addToBlacklist(URI uri, long mask);

	/**
	 * Adds the given contact to the blacklist, using the callback to receive the operation result
	 * @param callback Callback to receive the operation result
	 * @param uri URI of the contact
	 * @param mask Field to blacklist of the contact
	 */
	public native static void addToBlacklistWithCallback(BlacklistOperationCallback callback, URI uri, long mask);

	/**
	 * Removes the given contact from the blacklist
	 * @param uri URI of the contact
	 * @param mask Field to blacklist of the contact
	 */
	public native static void removeFromBlacklist(URI uri, long mask);

	/**
	 * Removes the given contact from the blacklist, using the callback to receive the operation result
	 * @param callback Callback to receive the operation result
	 * @param uri URI of the contact
	 * @param mask Field to blacklist of the contact
	 */
	public native static void removeFromBlacklistWithCallback(BlacklistOperationCallback callback, URI uri, long mask);

    /**
     * The ids returned by the subscribe natives are the only handles for releasing a native
     * subscription, so they must be passed back unchanged.
     */
    private static native long jniSubscribeBlacklistChangedEvent(BlacklistChangedEventCallback callback);
    private static native void jniUnsubscribeBlacklistChangedEvent(long subscriptionId);
    private static native long jniSubscribeBlacklistChangedFilteredEvent(BlacklistChangedEventCallback callback, URI uri);
    private static native void jniUnsubscribeBlacklistChangedFilteredEvent(long subscriptionId);

    /**
     * Blacklist changed event callback, used to receive the event
     */
	public interface BlacklistChangedEventCallback
	{
		/**
		 * Called when the blacklisted contact for the specified interaction target <i>uri</i> has changed
		 * @param uri Uri of interaction target
		 * @param current Newly computed mask
		 * @param previous Previous mask
		 */
		public void onBlacklistChangedEvent(URI uri, long current, long previous);
	}

	/**
	 * Blacklist operation callback, used to receive callbacks about blacklist operations
	 */
	public interface BlacklistOperationCallback
	{
		/**
		 * @param uri URI of the contact
		 * @param success If true, the blacklist operation for the URI has been successful
		 * @param current Mask after making the requested change
		 * @param previous Mask before making the requested change
		 */
		public void onBlacklistOperation(URI uri, boolean success, long current, long previous);
	}
}
