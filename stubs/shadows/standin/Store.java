package standin;

import android.util.Pair;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallEntry;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions.UnreadCountType;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.jni.NativeRef;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native core's object store and history database: records of the native-backed
 * objects keyed by their native handle, and the history rows (each row is the record of its message,
 * transfer, location or call), with threads, order, read and spam flags.
 */
public final class Store {

	/** A record: the fields of one native object, by getter name without "get"/"is". */
	public static final class Rec extends HashMap<String, Object> {
		public final long handle;

		Rec(long handle) {
			this.handle = handle;
		}

		/** A date is handed out as a new object each time, as the native core makes one per call (the app may change it). */
		@SuppressWarnings("unchecked")
		public <T> T get(String key, T fallback) {
			Object v = get(key);
			return v == null ? fallback : (T) (v instanceof Date ? ((Date) v).clone() : v);
		}

		public boolean flag(String key) {
			return Boolean.TRUE.equals(get(key));
		}

		public int num(String key) {
			Object v = get(key);
			return v == null ? 0 : ((Number) v).intValue();
		}

		public long lnum(String key) {
			Object v = get(key);
			return v == null ? 0L : ((Number) v).longValue();
		}

		public Rec copy() {
			Rec r = alloc();
			r.putAll(this);
			return r;
		}
	}

	private static final Map<Long, Rec> sRecs = new HashMap<Long, Rec>();
	private static final List<Rec> sRows = new ArrayList<Rec>();
	private static final List<URI> sThreads = new ArrayList<URI>();
	private static long sNextHandle = 1;
	private static int sNextId = 1;
	private static long sNextOrder = 1;

	private Store() {
	}

	static synchronized void reset() {
		sRecs.clear();
		sRows.clear();
		sThreads.clear();
		sNextHandle = 1;
		sNextId = 1;
		sNextOrder = 1;
	}

	public static synchronized Rec alloc() {
		Rec r = new Rec(sNextHandle++);
		sRecs.put(r.handle, r);
		return r;
	}

	/** The record behind a native-backed object (a fresh one if the object has none yet). */
	public static synchronized Rec rec(NativeRef object) {
		long handle = object.getNativeRef();
		Rec r = sRecs.get(handle);
		if (r == null) {
			r = new Rec(handle == 0 ? sNextHandle++ : handle);
			sRecs.put(r.handle, r);
			if (handle == 0) {
				ReflectionHelpers.setField(object, "m_native", r.handle);
			}
		}
		return r;
	}

	/** A new Java object of a native-backed class, sharing the record {@code r}. */
	public static <T> T object(Class<T> type, Rec r) {
		return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, r.handle));
	}

	public static synchronized int nextId() {
		return sNextId++;
	}

	/** Thread id of a peer or group URI (1-based, stable while the stand-in lives). */
	public static synchronized long threadId(URI thread) {
		for (int i = 0; i < sThreads.size(); i++) {
			if (Core.sameUri(sThreads.get(i), thread)) {
				return i + 1;
			}
		}
		sThreads.add(thread);
		return sThreads.size();
	}

	/** Adds a row for record {@code r} of entry type {@code type} in thread {@code thread}. */
	public static synchronized void addRow(Rec r, int type, URI thread) {
		Date now = new Date();
		r.put("entryType", type);
		r.put("thread", thread);
		r.put("threadId", threadId(thread));
		r.put("historyOrder", sNextOrder++);
		r.put("historyTimestamp", now);
		if (!r.containsKey("timestamp")) {
			r.put("timestamp", now);
		}
		sRows.add(r);
	}

	public static synchronized Rec row(int type, int id) {
		for (Rec r : sRows) {
			if (r.num("entryType") == type && r.num("id") == id) {
				return r;
			}
		}
		return null;
	}

	public static synchronized Rec rowById(int id) {
		for (Rec r : sRows) {
			if (r.num("id") == id) {
				return r;
			}
		}
		return null;
	}

	/** The record marked {@code flag} (a live share or transfer outside the history) with that id. */
	public static synchronized Rec live(String flag, int id) {
		for (Rec r : sRecs.values()) {
			if (r.flag(flag) && r.num("id") == id) {
				return r;
			}
		}
		return null;
	}

	public static synchronized List<Rec> rows() {
		return new ArrayList<Rec>(sRows);
	}

	public static synchronized boolean removeRow(Rec r) {
		return sRows.remove(r);
	}

	/** The entry object the history hands out for a row. */
	public static Entry entry(Rec r) {
		Entry entry;
		switch (r.num("entryType")) {
			case Entry.ENTRY_CHAT:
				entry = new ChatMessageEntry(object(ChatMessage.class, r));
				break;
			case Entry.ENTRY_GROUP_CHAT:
				entry = new GroupChatMessageEntry(object(GroupChatMessage.class, r));
				break;
			case Entry.ENTRY_FILE_TRANSFER:
				entry = new FileTransferEntry(object(FileTransferInfo.class, r));
				break;
			case Entry.ENTRY_LOCATION:
				entry = new LocationEntry(object(Location.class, r));
				break;
			case Entry.ENTRY_CALL:
				entry = new CallEntry(call(r), Entry.ENTRY_CALL);
				break;
			case Entry.ENTRY_CONFERENCE_CALL:
				entry = new com.dortatra.wcl.CallListEntry(call(r), r.get("participants", new ArrayList<URI>()), false);
				break;
			case Entry.ENTRY_VIDEO_SHARE:
				entry = new com.dortatra.wcl.VideoShareEntry(ShadowVideoShareAPI.share(r));
				break;
			default:
				return null;
		}
		entry.setHistoryId((int) r.lnum("threadId"));
		return entry;
	}

	/** A Call object holding the fields of call record {@code r}. */
	public static Call call(Rec r) {
		Call call = new Call();
		call.setId(r.num("id"));
		call.setNetworkId(r.get("networkId", (String) null));
		call.setPeer(r.get("peer", (URI) null));
		call.setTech(r.get("tech", Call.Tech.TECH_VOIP));
		call.setState(r.get("state", Call.State.STATE_DISCONNECTED));
		call.setHasAudio(r.flag("hasAudio"));
		call.setHasVideo(r.flag("hasVideo"));
		call.setIncoming(r.flag("incoming"));
		call.setDisplayed(r.flag("displayed"));
		call.setMissed(r.flag("missed"));
		call.setAudioStatus(r.get("audioStatus", Call.MediaStatus.MEDIASTATUS_NONE));
		call.setVideoStatus(r.get("videoStatus", Call.MediaStatus.MEDIASTATUS_NONE));
		call.setTimestamp(r.get("timestamp", new Date()));
		call.setHistoryOrder(r.lnum("historyOrder"));
		call.setHistoryTimestamp(r.get("historyTimestamp", new Date()));
		call.setDuration(r.num("duration"));
		call.setIsSpam(r.flag("spam"));
		if (r.get("stateDisconnectedReason") != null) {
			call.setStateDisconnectedReason((Call.DisconnectedStateReason) r.get("stateDisconnectedReason"));
		}
		if (r.get("stateRingingReason") != null) {
			call.setStateRingingReason((Call.RingingStateReason) r.get("stateRingingReason"));
		}
		return call;
	}

	static boolean unread(Rec r) {
		if (r.num("entryType") == Entry.ENTRY_CALL) {
			return r.flag("missed") && !r.flag("displayed");
		}
		return r.flag("incoming") && !r.flag("displayed");
	}

	/** Unread rows: all of them but spam, or of one thread and/or entry type mask. */
	public static synchronized long unreadCount(UnreadCountType type, URI thread, long typeMask) {
		if (type == UnreadCountType.TECH_XMS) {
			return 0;
		}
		long n = 0;
		for (Rec r : sRows) {
			if (unread(r) && (thread == null ? !r.flag("spam") : Core.sameUri(thread, (URI) r.get("thread")))
					&& (typeMask == 0 || (r.num("entryType") & typeMask) != 0)) {
				n++;
			}
		}
		return n;
	}

	/** Threads with at least one unread row. */
	public static synchronized long unreadThreads(UnreadCountType type) {
		if (type == UnreadCountType.TECH_XMS) {
			return 0;
		}
		List<Long> threads = new ArrayList<Long>();
		for (Rec r : sRows) {
			if (unread(r) && !threads.contains(r.lnum("threadId"))) {
				threads.add(r.lnum("threadId"));
			}
		}
		return threads.size();
	}

	public static synchronized long threadUnread(long threadId, long typeMask) {
		long n = 0;
		for (Rec r : sRows) {
			if (unread(r) && r.lnum("threadId") == threadId && (typeMask == 0 || (r.num("entryType") & typeMask) != 0)) {
				n++;
			}
		}
		return n;
	}

	/** Rows matching a history filter, in history order (newest first when {@code descending}). */
	public static List<Rec> query(HistoryFilter filter, boolean descending) {
		Rec f = filter == null ? null : rec(filter);
		List<Rec> result = new ArrayList<Rec>();
		for (Rec r : rows()) {
			if (f == null || matches(f, r)) {
				result.add(r);
			}
		}
		sort(result, descending);
		return f == null ? result : page(result, f);
	}

	public static void sort(List<Rec> rows, final boolean descending) {
		Collections.sort(rows, new Comparator<Rec>() {
			@Override
			public int compare(Rec a, Rec b) {
				int c = Long.compare(a.lnum("historyOrder"), b.lnum("historyOrder"));
				return descending ? -c : c;
			}
		});
	}

	public static List<Rec> page(List<Rec> rows, Rec filter) {
		int offset = (int) Math.min(rows.size(), Math.max(0, filter.lnum("offset")));
		long count = filter.lnum("count");
		int end = count <= 0 ? rows.size() : (int) Math.min(rows.size(), offset + count);
		return new ArrayList<Rec>(rows.subList(offset, end));
	}

	static boolean matches(Rec f, Rec r) {
		int types = f.containsKey("types") ? f.num("types") : Entry.ENTRY_ALL;
		if ((types & r.num("entryType")) == 0) {
			return false;
		}
		URI uri = (URI) f.get("uri");
		if (uri != null && !Core.sameUri(uri, (URI) r.get("thread"))) {
			return false;
		}
		Object uriFilter = f.get("uriFilter");
		if (uriFilter == HistoryFilter.UriFilterType.GROUP_CHAT && !isGroup(r)
				|| uriFilter == HistoryFilter.UriFilterType.NON_GROUP_CHAT && isGroup(r)) {
			return false;
		}
		Object spam = f.get("spamFilter");
		if (spam == HistoryFilter.SpamFilterType.SPAM && !r.flag("spam")
				|| spam == HistoryFilter.SpamFilterType.NON_SPAM && r.flag("spam")) {
			return false;
		}
		Date ts = r.get("historyTimestamp", new Date(0));
		Date start = (Date) f.get("startTime");
		Date end = (Date) f.get("endTime");
		return (start == null || !ts.before(start)) && (end == null || !ts.after(end));
	}

	static boolean isGroup(Rec r) {
		return r.get("groupChatURI") != null;
	}

	public static List<Entry> entries(List<Rec> rows) {
		List<Entry> result = new ArrayList<Entry>();
		for (Rec r : rows) {
			Entry e = entry(r);
			if (e != null) {
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * Tells the app that rows were added, removed or updated: the entries-changed events (all and by
	 * thread) and the unread counters.
	 */
	public static void changed(List<Rec> added, List<Rec> removed, List<Rec> updated) {
		final List<Entry> addedEntries = entries(added);
		final List<Entry> removedEntries = entries(removed);
		final List<Pair<Integer, Integer>> updatedIds = new ArrayList<Pair<Integer, Integer>>();
		List<Long> threads = new ArrayList<Long>();
		for (List<Rec> list : java.util.Arrays.asList(added, removed, updated)) {
			for (Rec r : list) {
				if (list == updated) {
					updatedIds.add(new Pair<Integer, Integer>(r.num("entryType"), r.num("id")));
				}
				if (!threads.contains(r.lnum("threadId"))) {
					threads.add(r.lnum("threadId"));
				}
			}
		}
		Core.<HistoryAPI.EventEntriesChangedCallback>fire(HistoryAPI.class, "eventEntriesChangedSubscriptions",
				cb -> cb.onEventEntriesChanged(addedEntries, removedEntries, updatedIds));
		for (final Long thread : threads) {
			final List<Entry> a = new ArrayList<Entry>();
			final List<Entry> d = new ArrayList<Entry>();
			final List<Pair<Integer, Integer>> u = new ArrayList<Pair<Integer, Integer>>();
			for (Rec r : added) {
				if (r.lnum("threadId") == thread) a.add(entry(r));
			}
			for (Rec r : removed) {
				if (r.lnum("threadId") == thread) d.add(entry(r));
			}
			for (Rec r : updated) {
				if (r.lnum("threadId") == thread) u.add(new Pair<Integer, Integer>(r.num("entryType"), r.num("id")));
			}
			Core.<HistoryAPI.EventEntriesChangedCallback>fireFiltered(HistoryAPI.class, "filteredEventEntriesChangedSubscriptions",
					thread, null, cb -> cb.onEventEntriesChanged(a, d, u));
		}
		List<URI> uris = new ArrayList<URI>();
		for (List<Rec> list : java.util.Arrays.asList(added, removed, updated)) {
			for (Rec r : list) {
				uris.add((URI) r.get("thread"));
			}
		}
		unreadEvents(uris);
	}

	/** Posts the unread counters (total, entries, per type and per URI) as they are now. */
	public static void unreadEvents(List<URI> uris) {
		for (final UnreadCountType type : UnreadCountType.values()) {
			final long count = unreadCount(type, null, 0);
			final long threads = unreadThreads(type);
			Core.<HistoryAPI.EventUnreadCountCallback>fireFiltered(HistoryAPI.class, "filteredEventUnreadCountSubscriptions",
					type, null, cb -> cb.onEventUnreadCount(type, count));
			Core.<HistoryAPI.EventUnreadEntriesCountCallback>fireFiltered(HistoryAPI.class,
					"filteredEventUnreadEntriesCountSubscriptions", type, null, cb -> cb.onEventUnreadEntriesCount(type, threads));
			for (final int entryType : new int[] {Entry.ENTRY_CHAT, Entry.ENTRY_CALL, Entry.ENTRY_GROUP_CHAT,
					Entry.ENTRY_FILE_TRANSFER, Entry.ENTRY_LOCATION}) {
				final long n = unreadCount(type, null, entryType);
				Core.<HistoryAPI.EventEntryTypeUnreadCountCallback>fireFiltered(HistoryAPI.class,
						"filteredEventEntryTypeUnreadCountCallback", type, null, cb -> cb.onEventEntryTypeUnreadCount(type, entryType, n));
			}
			List<URI> done = new ArrayList<URI>();
			for (final URI uri : uris) {
				boolean seen = false;
				for (URI d : done) {
					seen |= Core.sameUri(d, uri);
				}
				if (uri == null || seen) {
					continue;
				}
				done.add(uri);
				final long n = unreadCount(type, uri, 0);
				Core.<HistoryAPI.EventURIUnreadCountCallback>fireFiltered(HistoryAPI.class, "filteredEventURIUnreadCountSubscriptions",
						type, null, cb -> cb.onEventURIUnreadCount(type, uri, n));
				Core.<HistoryAPI.EventURIUnreadCountCallback>fireFiltered(HistoryAPI.class,
						"filteredURIEventURIUnreadCountSubscriptions", type, uri, cb -> cb.onEventURIUnreadCount(type, uri, n));
			}
		}
	}

	public static List<Rec> list(Rec... recs) {
		List<Rec> list = new ArrayList<Rec>();
		Collections.addAll(list, recs);
		return list;
	}
}
