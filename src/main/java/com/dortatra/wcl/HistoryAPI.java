/*
 * Static Java front end to native history: loading, deleting, drafts and unread counters are
 * native methods that report through the callback interfaces declared at the end. Event
 * subscriptions are wrapped: each subscribe method, under a lock on its own registry, calls the
 * native subscribe once per callback (or per callback and filter) and keeps the returned id, and
 * the matching unsubscribe removes the callback and hands each stored id back to native
 * unsubscribe. The registries are static, so subscriptions are process-wide and each callback
 * stays strongly referenced until unsubscribed.
 */
package com.dortatra.wcl;

import android.util.Pair;

import com.dortatra.wcl.HistoryDefinitions.CallsFilter;
import com.dortatra.wcl.HistoryDefinitions.LastHistoryType;
import com.dortatra.wcl.HistoryDefinitions.TechFilter;
import com.dortatra.wcl.HistoryDefinitions.UnreadCountType;
import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HistoryAPI {

    /**
     * Registry for an unfiltered event, mapping callback to native subscription id. Lookups go
     * through the callback's equals/hashCode, so unsubscribing needs the same (or an equal)
     * callback object that was subscribed.
     */
    private static HashMap<EventListDeletedCallback,Long> eventListDeletedSubscriptions = new HashMap<EventListDeletedCallback, Long>();
    private static HashMap<EventDraftChangedCallback,Long> eventDraftChangedSubscriptions = new HashMap<EventDraftChangedCallback, Long>();
    private static HashMap<EventEntriesChangedCallback,Long> eventEntriesChangedSubscriptions = new HashMap<EventEntriesChangedCallback, Long>();
    private static HashMap<EventHistoryReadyCallback,Long> eventHistoryReadySubscriptions = new HashMap<EventHistoryReadyCallback, Long>();
    /**
     * Filtered registries hold one native id per callback-and-filter combination, so one callback
     * may be subscribed several times with different filters; removing by callback returns all of
     * its ids at once.
     */
    private static FilteredEventCallbackCollection<EventEntriesChangedCallback, Long, Void> filteredEventEntriesChangedSubscriptions = new FilteredEventCallbackCollection<>();
    private static FilteredEventCallbackCollection<EventUnreadCountCallback, UnreadCountType, Void> filteredEventUnreadCountSubscriptions = new FilteredEventCallbackCollection<>();
    private static FilteredEventCallbackCollection<EventUnreadEntriesCountCallback, UnreadCountType, Void> filteredEventUnreadEntriesCountSubscriptions = new FilteredEventCallbackCollection<>();
    private static FilteredEventCallbackCollection<EventURIUnreadCountCallback, UnreadCountType, Void> filteredEventURIUnreadCountSubscriptions = new FilteredEventCallbackCollection<>();
    private static FilteredEventCallbackCollection<EventEntryTypeUnreadCountCallback, UnreadCountType, Void> filteredEventEntryTypeUnreadCountCallback = new FilteredEventCallbackCollection<>();
    /**
     * Unlike its neighbours this registry is filtered on both an UnreadCountType and a URI,
     * matching the three-argument contains/put calls in the URI subscribe method.
     */
    private static FilteredEventCallbackCollection<EventURIUnreadCountCallback, UnreadCountType, URI> filteredURIEventURIUnreadCountSubscriptions = new FilteredEventCallbackCollection<>();

    /**
     * Subscribes at most once per callback: a repeat call finds the key and returns without a
     * second native subscription, so one unsubscribe stops it.
     */
    public static void subscribeEventListDeleted(EventListDeletedCallback callback) {
        // Holding the registry lock across the check, the native call and the put stops two
        // threads from both registering the same callback natively.
        synchronized(eventListDeletedSubscriptions) {
            if(eventListDeletedSubscriptions.containsKey(callback) == false) {
                // The native subscribe runs before put; if it throws, nothing is recorded and a
                // later call can try again.
                eventListDeletedSubscriptions.put(callback, jniSubscribeEventListDeleted(callback));
            }
        }
    }
    public static void subscribeEventDraftChanged(EventDraftChangedCallback callback) {
        synchronized(eventDraftChangedSubscriptions) {
            if(eventDraftChangedSubscriptions.containsKey(callback) == false) {
                eventDraftChangedSubscriptions.put(callback, jniSubscribeEventDraftChanged(callback));
            }
        }
    }
    public static void subscribeEventEntriesChanged(EventEntriesChangedCallback callback) {
        synchronized(eventEntriesChangedSubscriptions) {
            if(eventEntriesChangedSubscriptions.containsKey(callback) == false) {
                eventEntriesChangedSubscriptions.put(callback, jniSubscribeEventEntriesChanged(callback));
            }
        }
    }
    public static void subscribeEventHistoryReady(EventHistoryReadyCallback callback) {
        synchronized(eventHistoryReadySubscriptions) {
            if(eventHistoryReadySubscriptions.containsKey(callback) == false) {
                eventHistoryReadySubscriptions.put(callback, jniSubscribeEventHistoryReady(callback));
            }
        }
    }
    /**
     * Keyed on the pair (callback, threadId): subscribing the same callback for threads 5 and 9
     * creates two native subscriptions, while repeating thread 5 is ignored.
     */
    public static void subscribeFilteredEventEntriesChanged(EventEntriesChangedCallback callback, final long threadId) {
        synchronized(filteredEventEntriesChangedSubscriptions) {
            if(filteredEventEntriesChangedSubscriptions.contains(callback, threadId) == false) {
                filteredEventEntriesChangedSubscriptions.put(callback, threadId, jniSubscribeFilteredEventEntriesChanged(callback, threadId));
            }
        }
    }
    /**
     * Same pattern keyed on (callback, UnreadCountType); one callback may watch ALL and TECH_XMS
     * as separate subscriptions.
     */
    public static void subscribeFilteredEventUnreadCount(EventUnreadCountCallback callback, UnreadCountType type) {
        synchronized(filteredEventUnreadCountSubscriptions) {
            if(filteredEventUnreadCountSubscriptions.contains(callback, type) == false) {
                filteredEventUnreadCountSubscriptions.put(callback, type, jniSubscribeFilteredEventUnreadCount(callback, type));
            }
        }
    }
    public static void subscribeFilteredEventUnreadEntriesCount(EventUnreadEntriesCountCallback callback, UnreadCountType type) {
        synchronized(filteredEventUnreadEntriesCountSubscriptions) {
            if(filteredEventUnreadEntriesCountSubscriptions.contains(callback, type) == false) {
                filteredEventUnreadEntriesCountSubscriptions.put(callback, type, jniSubscribeFilteredEventUnreadEntriesCount(callback, type));
            }
        }
    }
    /**
     * This per-type registry is separate from the one keyed by type and URI below, so the same
     * callback object can sit in both and must be unsubscribed from each.
     */
    public static void subscribeFilteredEventURIUnreadCount(EventURIUnreadCountCallback callback, UnreadCountType type) {
        synchronized(filteredEventURIUnreadCountSubscriptions) {
            if(filteredEventURIUnreadCountSubscriptions.contains(callback, type) == false) {
                filteredEventURIUnreadCountSubscriptions.put(callback, type, jniSubscribeFilteredEventURIUnreadCount(callback, type));
            }
        }
    }
    public static void subscribeFilteredEventEntryTypeUnreadCount(EventEntryTypeUnreadCountCallback callback, UnreadCountType type) {
        synchronized(filteredEventEntryTypeUnreadCountCallback) {
            if(filteredEventEntryTypeUnreadCountCallback.contains(callback, type) == false) {
                filteredEventEntryTypeUnreadCountCallback.put(callback, type, jniSubscribeFilteredEventEntryTypeUnreadCount(callback, type));
            }
        }
    }
    /**
     * Filter key is (callback, type, uri); the same callback watching two URIs under one type
     * holds two native ids.
     */
    public static void subscribeFilteredURIEventURIUnreadCount(EventURIUnreadCountCallback callback, UnreadCountType type, URI uri) {
        synchronized(filteredURIEventURIUnreadCountSubscriptions) {
            if(filteredURIEventURIUnreadCountSubscriptions.contains(callback, type, uri) == false) {
                filteredURIEventURIUnreadCountSubscriptions.put(callback, type, uri, jniSubscribeFilteredURIEventURIUnreadCount(callback, type, uri));
            }
        }
    }

    /**
     * Removing first and then unsubscribing natively, both under the lock, keeps registry and
     * native side in step; a callback that was never subscribed yields null from remove and no
     * native call is made.
     */
    public static void unsubscribeEventListDeleted(EventListDeletedCallback callback) {
        synchronized(eventListDeletedSubscriptions) {
            Long subId = eventListDeletedSubscriptions.remove(callback);
            if(subId != null) {
                jniUnsubscribeEventListDeleted(subId);
            }
        }
    }
    public static void unsubscribeEventDraftChanged(EventDraftChangedCallback callback) {
        synchronized(eventDraftChangedSubscriptions) {
            Long subId = eventDraftChangedSubscriptions.remove(callback);
            if(subId != null) {
                jniUnsubscribeEventDraftChanged(subId);
            }
        }
    }
    public static void unsubscribeEventEntriesChanged(EventEntriesChangedCallback callback) {
        synchronized(eventEntriesChangedSubscriptions) {
            Long subId = eventEntriesChangedSubscriptions.remove(callback);
            if(subId != null) {
                jniUnsubscribeEventEntriesChanged(subId);
            }
        }
    }
    public static void unsubscribeEventHistoryReady(EventHistoryReadyCallback callback) {
        synchronized(eventHistoryReadySubscriptions) {
            Long subId = eventHistoryReadySubscriptions.remove(callback);
            if(subId != null) {
                jniUnsubscribeEventHistoryReady(subId);
            }
        }
    }
    /**
     * Drops every filter the callback was registered with, not a single thread: a callback
     * subscribed for threads 5 and 9 gets both ids back and two native unsubscribes, and there is
     * no call here that stops one thread id while keeping the other.
     */
    public static void unsubscribeFilteredEventEntriesChanged(EventEntriesChangedCallback callback) {
        synchronized(filteredEventEntriesChangedSubscriptions) {
            List<Long> callbacks = filteredEventEntriesChangedSubscriptions.remove(callback);

            for(Long subId : callbacks) {
                jniUnsubscribeFilteredEventEntriesChanged(subId);
            }
        }
    }
    public static void unsubscribeFilteredEventUnreadCount(EventUnreadCountCallback callback) {
        synchronized(filteredEventUnreadCountSubscriptions) {
            List<Long> callbacks = filteredEventUnreadCountSubscriptions.remove(callback);

            for(Long subId : callbacks) {
                jniUnsubscribeFilteredEventUnreadCount(subId);
            }
        }
    }
    public static void unsubscribeFilteredEventUnreadEntriesCount(EventUnreadEntriesCountCallback callback) {
        synchronized(filteredEventUnreadEntriesCountSubscriptions) {
            List<Long> callbacks = filteredEventUnreadEntriesCountSubscriptions.remove(callback);

            for(Long subId : callbacks) {
                jniUnsubscribeFilteredEventUnreadEntriesCount(subId);
            }
        }
    }
    public static void unsubscribeFilteredEventURIUnreadCount(EventURIUnreadCountCallback callback) {
        synchronized(filteredEventURIUnreadCountSubscriptions) {
            List<Long> callbacks = filteredEventURIUnreadCountSubscriptions.remove(callback);

            for(Long subId : callbacks) {
                jniUnsubscribeFilteredEventURIUnreadCount(subId);
            }
        }
    }
    public static void unsubscribeFilteredEventEntryTypeUnreadCount(EventEntryTypeUnreadCountCallback callback) {
        synchronized(filteredEventEntryTypeUnreadCountCallback) {
            List<Long> callbacks = filteredEventEntryTypeUnreadCountCallback.remove(callback);

            for(Long subId : callbacks) {
                jniUnsubscribeFilteredEventEntryTypeUnreadCount(subId);
            }
        }
    }
    /**
     * Removes the callback for every (type, uri) pair it holds, in one call.
     */
    public static void unsubscribeFilteredURIEventURIUnreadCount(EventURIUnreadCountCallback callback) {
        synchronized(filteredURIEventURIUnreadCountSubscriptions) {
            List<Long> callbacks = filteredURIEventURIUnreadCountSubscriptions.remove(callback);

            for(Long subId : callbacks) {
                jniUnsubscribeFilteredURIEventURIUnreadCount(subId);
            }
        }
    }

    /**
     * The public natives that take a callback pass it first and report their result through it;
     * the count getters and getHistoryReady return directly, and setDraftMessage takes no
     * callback.
     */
    public static native void deleteHistoryByNetworkId(DeleteHistoryCallback callback, String networkID);
    public static native void deleteHistoryByNetworkIds(DeleteHistoryCallback callback, List<String> networkIDs);
    /**
     * Each pair couples a label (first, Long) with an entry id (second, Integer), so entries under
     * different labels go in one call, unlike deleteHistoryEntryIds, which applies one label to
     * all ids.
     */
    public static native void deleteHistoryEntriesIds(DeleteHistoryCallback callback, List<Pair<Long, Integer>> labelsAndEntriesIds);
    public static native void deleteHistoryEntryId(DeleteHistoryCallback callback, long label, int entryId);
    public static native void deleteHistoryEntryIds(DeleteHistoryCallback callback, long label, List<Integer> entryIds);
    public static native void deleteHistoryFiltered(DeleteHistoryCallback callback, HistoryFilter filter);
    public static native void getDraftMessage(DraftMessageLoadedCallback callback, URI uri);
    /**
     * Counter getters return the value as a long; entryType and thread are longs here, while
     * EventEntryTypeUnreadCountCallback delivers entryType as an int.
     */
    public static native long getEntryTypeUnreadCounter(UnreadCountType type, long entryType);
    public static native boolean getHistoryReady();
    public static native void getOutgoingCount(OutgoingCountCallback callback, HistoryFilter filter);
    public static native long getThreadEntryTypeUnreadCount(UnreadCountType type, long thread);
    public static native long getURIEntryTypeUnreadCount(UnreadCountType type, URI uri, long entryType);
    public static native long getURIUnreadCount(UnreadCountType type, URI uri);
    public static native long getUnreadCount(UnreadCountType type);
    public static native long getUnreadEntriesCount(UnreadCountType type);
    /**
     * These private natives return the subscription id the registries store, and the unsubscribe
     * natives below take that id back; going only through the wrappers above keeps the registries
     * in step with the native subscriptions.
     */
    private static native long jniSubscribeEventDraftChanged(EventDraftChangedCallback callback);
    private static native long jniSubscribeEventEntriesChanged(EventEntriesChangedCallback callback);
    private static native long jniSubscribeEventHistoryReady(EventHistoryReadyCallback callback);
    private static native long jniSubscribeEventListDeleted(EventListDeletedCallback callback);
    private static native long jniSubscribeFilteredEventEntriesChanged(EventEntriesChangedCallback callback, long threadId);
    private static native long jniSubscribeFilteredEventEntryTypeUnreadCount(EventEntryTypeUnreadCountCallback callback, UnreadCountType type);
    private static native long jniSubscribeFilteredEventURIUnreadCount(EventURIUnreadCountCallback callback, UnreadCountType type);
    private static native long jniSubscribeFilteredEventUnreadCount(EventUnreadCountCallback callback, UnreadCountType type);
    private static native long jniSubscribeFilteredEventUnreadEntriesCount(EventUnreadEntriesCountCallback callback, UnreadCountType type);
    private static native long jniSubscribeFilteredURIEventURIUnreadCount(EventURIUnreadCountCallback callback, UnreadCountType type, URI uri);
    private static native void jniUnsubscribeEventDraftChanged(final long subId);
    private static native void jniUnsubscribeEventEntriesChanged(final long subId);
    private static native void jniUnsubscribeEventHistoryReady(final long subId);
    private static native void jniUnsubscribeEventListDeleted(final long subId);
    private static native void jniUnsubscribeFilteredEventEntriesChanged(final long subId);
    private static native void jniUnsubscribeFilteredEventEntryTypeUnreadCount(final long subId);
    private static native void jniUnsubscribeFilteredEventURIUnreadCount(final long subId);
    private static native void jniUnsubscribeFilteredEventUnreadCount(final long subId);
    private static native void jniUnsubscribeFilteredEventUnreadEntriesCount(final long subId);
    private static native void jniUnsubscribeFilteredURIEventURIUnreadCount(final long subId);
    /**
     * count is passed as an int; each onCallHistory delivery carries an entry together with a
     * related entry.
     */
    public static native void loadCallHistory(CallHistoryCallback callback, int count);
    public static native void loadFileTransferHistory(HistoryLoadedCallback callback, HistoryFilter filter, String networkId);
    public static native void loadHistoryCallsFiltered(HistoryLoadedCallback callback, CallsFilter callsFilter, HistoryFilter filter);
    /**
     * Two ways to load specific entries: ids under one label here, or ids alone with no label in
     * the next method.
     */
    public static native void loadHistoryEntries(HistoryLoadedCallback callback, long label, List<Integer> entriesIds);
    public static native void loadHistoryEntriesIds(HistoryLoadedCallback callback, List<Integer> entriesIds);
    public static native void loadHistoryEntriesNetworkIds(HistoryLoadedCallback callback, long label, List<String> networkIds);
    /**
     * Full-text search takes a HistoryFTSFilter and answers with entries plus FTSMatch results;
     * loadLastHistoryFTS takes the same filter but answers with entries only.
     */
    public static native void loadHistoryFTS(FTSLoadedCallback callback, HistoryFTSFilter ftsFilter);
    public static native void loadHistoryFiltered(HistoryLoadedCallback callback, HistoryFilter filter, boolean descending);
    public static native void loadHistoryTechFiltered(HistoryLoadedCallback callback, TechFilter techFilter, HistoryFilter filter);
    public static native void loadLastHistoryCallsFiltered(CallGroupCallback callback, HistoryFilter filter);
    public static native void loadLastHistoryFTS(HistoryLoadedCallback callback, HistoryFTSFilter ftsFilter);
    /**
     * LastHistoryType selects NEWEST, UNREAD or TIMEDOUT; the tech-filtered variant adds a
     * TechFilter of NONE, XMS or NON_XMS.
     */
    public static native void loadLastHistoryFiltered(HistoryLoadedCallback callback, LastHistoryType lastType, HistoryFilter filter);
    public static native void loadLastHistoryTechFiltered(HistoryLoadedCallback callback, LastHistoryType lastType, TechFilter techFilter, HistoryFilter filter);
    /**
     * Both mark-all calls are scoped by label, the second further by a URI; completion arrives as
     * a boolean through MarkAllDisplayedCallback.onFinished.
     */
    public static native void markAllAsDisplayed(MarkAllDisplayedCallback callback, long label);
    public static native void markAllAsDisplayedForUri(MarkAllDisplayedCallback callback, long label, URI uri);
    /**
     * Takes a destination filePath and a SaveHistoryTemplate alongside the filter; the outcome
     * comes back as one boolean through onHistorySaved.
     */
    public static native void saveHistoryFiltered(HistorySavedCallback callback, HistoryFilter filter, String filePath, SaveHistoryTemplate template);
    public static native void searchLastHistoryByURIs(HistoryLoadedCallback callback, LastHistoryType lastType, HistoryFilter filter, List<URI> uris, String text);
    public static native void searchMostUsedContacts(MostUsedContactsCallback callback, HistoryMostUsedContactsFilter filter);
    /**
     * The draft is raw bytes plus a MediaType, the same pair that DraftMessageLoadedCallback and
     * EventDraftChangedCallback deliver.
     */
    public static native void setDraftMessage(URI uri, byte[] data, MediaType mediaType);

    public interface CallGroupCallback {
        public void onCallGroupHistoryLoaded(List<EntryCallGroup> callGroup);
    }
    public interface CallHistoryCallback {
        public void onCallHistory(Entry entry, Entry relatedEntry);
    }
    public interface DeleteHistoryCallback {
        public void onDeleteHistory(boolean success);
    }
    public interface DraftMessageLoadedCallback {
        public void onDraftMessageLoaded(byte[] data, MediaType mediaType);
    }
    public interface EventDraftChangedCallback {
        public void onEventDraftChanged(URI uri, byte[] data, MediaType mediaType);
    }
    /**
     * One interface serves both subscribeEventEntriesChanged and the thread-filtered
     * subscribeFilteredEventEntriesChanged; updates come as integer pairs rather than entries.
     */
    public interface EventEntriesChangedCallback {
        public void onEventEntriesChanged(List<Entry> added, List<Entry> removed, List<Pair<Integer, Integer>> updated);
    }
    public interface EventEntryTypeUnreadCountCallback {
        public void onEventEntryTypeUnreadCount(UnreadCountType type, int entryType, long count);
    }
    public interface EventHistoryReadyCallback {
        public void onEventHistoryReady(boolean ready);
    }
    /**
     * Thread URIs arrive here as strings, not URI objects.
     */
    public interface EventListDeletedCallback {
        public void onEventListDeleted(List<String> threadURIs);
    }
    public interface EventUnreadCountCallback {
        public void onEventUnreadCount(UnreadCountType type, long count);
    }
    public interface EventUnreadEntriesCountCallback {
        public void onEventUnreadEntriesCount(UnreadCountType type, long count);
    }
    /**
     * Shared by two registries, the per-type one and the per-type-and-URI one; each delivery names
     * the type and URI it counts.
     */
    public interface EventURIUnreadCountCallback {
        public void onEventURIUnreadCount(UnreadCountType type, URI uri, long count);
    }
    public interface FTSLoadedCallback {
        public void onFTSHistoryLoaded(List<Entry> entries, List<FTSMatch> matches);
    }
    public interface HistoryLoadedCallback {
        public void onHistoryLoaded(List<Entry> entries);
    }
    public interface HistorySavedCallback {
        public void onHistorySaved(boolean success);
    }
    /**
     * MarkAllDisplayedCallback and OutgoingCountCallback both declare onFinished, differing only
     * in the parameter (boolean success versus long count), so one class can implement both as
     * overloads.
     */
    public interface MarkAllDisplayedCallback {
        public void onFinished(boolean success);
    }
    public interface MostUsedContactsCallback {
        public void onContactsLoaded(List<String> contacts);
    }
    public interface OutgoingCountCallback {
        public void onFinished(long count);
    }
}
