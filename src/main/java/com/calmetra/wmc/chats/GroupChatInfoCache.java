/*
 * Process-wide singleton that caches group chat info by URI for a short time. On a miss, the
 * caller's callback joins a per-URI waiter set, and only the first waiter starts a GroupChatAPI
 * request. GroupChatInfoFetchCallback stores the result, schedules expiry on CacheExpiryHandler
 * and calls notifyCallbacks, which answers every waiter and drops the set. Update events refresh
 * cached entries and go to listeners subscribed for that URI.
 */
package com.calmetra.wmc.chats;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatAPI.EventGroupChatUpdatedCallback;
import com.dortatra.wcl.GroupChatAPI.GroupChatInfoCallback;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.ToStringHelper;

import java.util.Collections;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GroupChatInfoCache implements GroupChatAPI.EventGroupChatUpdatedCallback {

	private static volatile GroupChatInfoCache instance;

	/**
	 * Waiters for each URI while a fetch is outstanding; an entry is removed once notified.
	 */
	private Map<URI, Set<GroupChatInfoCallback>> uriToCallbacks;

	/**
	 * Each update listener maps to the chat URIs it wants events for.
	 */
	private Map<EventGroupChatUpdatedCallback, Set<URI>> updateListeners;

	LruCache<URI, GroupChatInfo> lruCache;

	Handler expiryHandler;

	/**
	 * Constructor
	 * 
	 * Should not be invoked directly.
	 */
	@SuppressLint("HandlerLeak")
	private GroupChatInfoCache() {
		uriToCallbacks = new ConcurrentHashMap<>();
		updateListeners = new ConcurrentHashMap<>();
		// Holds at most 50 entries, since each entry has size 1.
		lruCache = new GroupChatInfoLruCache(this, 50);
		// Expiry messages are handled on the main thread.
		expiryHandler = new CacheExpiryHandler(this, Looper.getMainLooper());
	}

	public static GroupChatInfoCache getInstance() {
		// Double-checked locking on the volatile field, so only one instance is built.
		if (instance == null) {
			synchronized (GroupChatInfoCache.class) {
				if (instance == null) {
					instance = new GroupChatInfoCache();
				}
			}
		}

		return instance;
	}

	/*
	 * Requests a GroupChatInfo object based on the chat URI
	 */
	public void requestGroupChatInfo(GroupChatInfoCallback listener, URI gcUri) {
		GroupChatInfo gcInfo = lruCache.get(gcUri);

		if (gcInfo != null) {
			ReportManagerAPI.debug("GroupChatInfoCache", "Cache hit. " + ToStringHelper.toGroupChatInfoString(gcInfo));
			listener.onGroupChatInfo(gcInfo);
		} else {
			// Registers callbacks
			Set<GroupChatInfoCallback> callbackList = uriToCallbacks.get(gcUri);
			// An existing set means a request is already in flight, so the listener just joins it.
			if (callbackList != null) {
				ReportManagerAPI.debug("GroupChatInfoCache", "Cache missed. Add callback to list.");
				callbackList.add(listener);
			} else { // No cache calls, yet. Register for this chat
				ReportManagerAPI.debug("GroupChatInfoCache", "Cache missed. Create new api call.");
				callbackList = Collections.newSetFromMap(new ConcurrentHashMap<GroupChatAPI.GroupChatInfoCallback, Boolean>());
				callbackList.add(listener);
				uriToCallbacks.put(gcUri, callbackList);

				// Request chat info
				GroupChatAPI.getGroupChatInfo(new GroupChatInfoFetchCallback(this, gcUri), gcUri);
			}
		}
	}

	public void subscribeUpdates(URI gcUri, EventGroupChatUpdatedCallback listener) {
		Set<URI> domainList = updateListeners.get(listener);

		if (domainList == null) {
			domainList = Collections.newSetFromMap(new ConcurrentHashMap<URI, Boolean>());
			domainList.add(gcUri);
			updateListeners.put(listener, domainList);
		} else {
			domainList.add(gcUri);
		}
	}

	public void unsubscribeUpdates(EventGroupChatUpdatedCallback listener) {
		updateListeners.remove(listener);
	}

	void notifyCallbacks(URI gcUri, GroupChatInfo gcInfo) {
		Set<GroupChatInfoCallback> callbackList = uriToCallbacks.get(gcUri);

		// Every waiter receives the same result, including null on failure. The set is then
		// removed, so the next miss starts a new request.
		for (GroupChatInfoCallback callback : callbackList) {
			if (callback != null) {
				callback.onGroupChatInfo(gcInfo);
			}
		}

		// No longer need this callback list
		ReportManagerAPI.debug("GroupChatInfoCache", "Remove ui callbacks. gcUri=" + gcUri);
		uriToCallbacks.remove(gcUri);
	}

	/*
	 * EventGroupChatUpdatedCallback methods
	 */

	@Override
	public void onEventGroupChatUpdated(GroupChatInfo gcInfo) {
		URI gcUri = gcInfo.getUri();

		// Update latest info in cache
		if (lruCache.get(gcUri) != null) {
			lruCache.put(gcUri, gcInfo);
		}

		// Notify user updates
		for (Entry<EventGroupChatUpdatedCallback, Set<URI>> entry : updateListeners.entrySet()) {
			// Forwarded only to listeners whose URI set holds this chat.
			if (entry.getValue().contains(gcUri)) {
				entry.getKey().onEventGroupChatUpdated(gcInfo);
			}
		}
	}
}
