package com.dortatra.wcl.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used to store subscriptions, it stores the relation between events,
 * registered callbacks and their subscriptionIds. Associations between events,
 * registered callbacks and subscriptionIds are done based on a first level
 * event filter or on a second level event filter.
 * 
 * @param <TCb>
 *            the type of the registered callback
 * @param <TFilter1>
 *            the type of the first level event filter
 * 
 * @param <TFilter2>
 *            the type of the second level event filter
 */
public class FilteredEventCallbackCollection<TCb, TFilter1, TFilter2> {

	/**
	 * Maps each subscription key to its id. mKeys indexes the same keys by callback so remove(cb)
	 * can find them all.
	 */
	private Map<CollectionKey<TCb, TFilter1, TFilter2>, Long> mSubscriptions = new HashMap<CollectionKey<TCb, TFilter1, TFilter2>, Long>();
	private Map<TCb, List<CollectionKey<TCb, TFilter1, TFilter2>>> mKeys = new HashMap<TCb, List<CollectionKey<TCb, TFilter1, TFilter2>>>();

	/**
	 * Matches only a subscription stored without a second filter, since that key has a null second
	 * filter.
	 */
	public boolean contains(TCb cb, TFilter1 filter1) {
		return mSubscriptions.containsKey(new CollectionKey<TCb, TFilter1, TFilter2>(cb, filter1));
	}

	public boolean contains(TCb cb, TFilter1 filter1, TFilter2 filter2) {
		return mSubscriptions.containsKey(new CollectionKey<TCb, TFilter1, TFilter2>(cb, filter1, filter2));
	}

	/**
	 * Holds no lock, so callers must serialize access. Putting the same key again replaces its id
	 * but adds a second entry to the callback's key list.
	 */
	public void put(TCb cb, TFilter1 filter1, long subscriptionId) {
		CollectionKey<TCb, TFilter1, TFilter2> key = new CollectionKey<TCb, TFilter1, TFilter2>(cb, filter1);
		mSubscriptions.put(key, subscriptionId);
		boolean keyFound = true;
		List<CollectionKey<TCb, TFilter1, TFilter2>> keys = mKeys.get(cb);
		if (keys == null) {
			keyFound = false;
			keys = new ArrayList<CollectionKey<TCb, TFilter1, TFilter2>>();
		}
		keys.add(key);
		if (!keyFound) {
			mKeys.put(cb, keys);
		}
	}

	public void put(TCb cb, TFilter1 filter1, TFilter2 filter2, long subscriptionId) {
		CollectionKey<TCb, TFilter1, TFilter2> key = new CollectionKey<TCb, TFilter1, TFilter2>(cb, filter1, filter2);
		mSubscriptions.put(key, subscriptionId);
		boolean keyFound = true;
		List<CollectionKey<TCb, TFilter1, TFilter2>> keys = mKeys.get(cb);
		if (keys == null) {
			keyFound = false;
			keys = new ArrayList<CollectionKey<TCb, TFilter1, TFilter2>>();
		}
		keys.add(key);
		if (!keyFound) {
			mKeys.put(cb, keys);
		}
	}

	/**
	 * Removes registered subscriptions and returns associated subscriptionIds
	 * 
	 * @param cb
	 *            the registered callback thats subscriptions should be removed
	 * @return the List of subscriptionIds beloging to the registered callback
	 */
	public List<Long> remove(TCb cb) {
		List<Long> removedIds;
		List<CollectionKey<TCb, TFilter1, TFilter2>> keys = mKeys.get(cb);
		if (keys == null) {
			removedIds = new ArrayList<Long>();
		} else {
			removedIds = new ArrayList<Long>();
			for (CollectionKey<TCb, TFilter1, TFilter2> key : keys) {
				// A duplicate key in the list finds nothing after its first removal, so each id is
				// returned once.
				Long removedId = mSubscriptions.get(key);
				if (removedId != null) {
					removedIds.add(removedId);
					mSubscriptions.remove(key);
				}
			}
			mKeys.remove(cb);
		}
		return removedIds;
	}

	/**
	 * Key of a subscription: the registered callback and its first and second
	 * level event filters.
	 */
	private static class CollectionKey<dTCb, dTFilter1, dTFilter2> {

		dTCb mCb;
		dTFilter1 mFilter1;
		dTFilter2 mFilter2;

		public CollectionKey(dTCb cb, dTFilter1 filter1) {
			mCb = cb;
			mFilter1 = filter1;
			// Equal to a key built with the three-argument constructor and a null second filter.
			mFilter2 = null;
		}

		public CollectionKey(dTCb cb, dTFilter1 filter1, dTFilter2 filter2) {
			mCb = cb;
			mFilter1 = filter1;
			mFilter2 = filter2;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			CollectionKey<?, ?, ?> that = (CollectionKey<?, ?, ?>) o;
			// For each field, either is equal to other, or both are null
			return (mCb.equals(that.mCb) && (mFilter1 != null ? mFilter1.equals(that.mFilter1) : that.mFilter1 == null) && (mFilter2 != null ? mFilter2.equals(that.mFilter2) : that.mFilter2 == null));
		}

		@Override
		public int hashCode() {
			// cb must not be null, because equals and hashCode call it directly.
			int result = mCb.hashCode();
			result = 31 * result + (mFilter1 != null ? mFilter1.hashCode() : 0);
			result = 31 * result + (mFilter2 != null ? mFilter2.hashCode() : 0);
			return result;
		}
	}
}
