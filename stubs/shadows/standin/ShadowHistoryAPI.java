package standin;

import android.util.Pair;

import com.dortatra.wcl.DraftEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.EntryCallGroup;
import com.dortatra.wcl.FTSMatch;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions.CallsFilter;
import com.dortatra.wcl.HistoryDefinitions.LastHistoryType;
import com.dortatra.wcl.HistoryDefinitions.TechFilter;
import com.dortatra.wcl.HistoryDefinitions.UnreadCountType;
import com.dortatra.wcl.HistoryFTSFilter;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.HistoryMostUsedContactsFilter;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.SaveHistoryTemplate;
import com.dortatra.wcl.URI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native core's history database behind HistoryAPI: loads, filters, counters,
 * deletes, read marks and drafts, all answered from the stand-in's rows.
 */
@Implements(HistoryAPI.class)
public class ShadowHistoryAPI {

	/** Drafts by thread: {uri, text bytes, media type, order, time}. */
	private static final List<Object[]> sDrafts = new ArrayList<Object[]>();

	static void reset() {
		synchronized (sDrafts) {
			sDrafts.clear();
		}
	}

	@Implementation
	protected static boolean getHistoryReady() {
		return Core.historyReady();
	}

	@Implementation
	protected static long getUnreadCount(UnreadCountType type) {
		return Store.unreadCount(type, null, 0);
	}

	@Implementation
	protected static long getUnreadEntriesCount(UnreadCountType type) {
		return Store.unreadThreads(type);
	}

	@Implementation
	protected static long getURIUnreadCount(UnreadCountType type, URI uri) {
		return uri == null ? 0 : Store.unreadCount(type, uri, 0);
	}

	@Implementation
	protected static long getURIEntryTypeUnreadCount(UnreadCountType type, URI uri, long entryType) {
		return uri == null ? 0 : Store.unreadCount(type, uri, entryType);
	}

	@Implementation
	protected static long getThreadEntryTypeUnreadCount(UnreadCountType type, long thread) {
		return type == UnreadCountType.TECH_XMS ? 0 : Store.threadUnread(thread, 0);
	}

	@Implementation
	protected static long getEntryTypeUnreadCounter(UnreadCountType type, long entryType) {
		return Store.unreadCount(type, null, entryType);
	}

	private static void loaded(HistoryAPI.HistoryLoadedCallback callback, List<Store.Rec> rows) {
		final List<Entry> entries = Store.entries(rows);
		Core.reply(callback, cb -> cb.onHistoryLoaded(entries));
	}

	@Implementation
	protected static void loadHistoryFiltered(HistoryAPI.HistoryLoadedCallback callback, HistoryFilter filter, boolean descending) {
		loaded(callback, Store.query(filter, descending));
	}

	@Implementation
	protected static void loadHistoryEntries(HistoryAPI.HistoryLoadedCallback callback, long label, List<Integer> entriesIds) {
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		for (Integer id : entriesIds) {
			Store.Rec r = Store.row((int) label, id);
			if (r != null) {
				rows.add(r);
			}
		}
		loaded(callback, rows);
	}

	@Implementation
	protected static void loadHistoryEntriesIds(HistoryAPI.HistoryLoadedCallback callback, List<Integer> entriesIds) {
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		for (Integer id : entriesIds) {
			Store.Rec r = Store.rowById(id);
			if (r != null) {
				rows.add(r);
			}
		}
		loaded(callback, rows);
	}

	@Implementation
	protected static void loadHistoryEntriesNetworkIds(HistoryAPI.HistoryLoadedCallback callback, long label, List<String> networkIds) {
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		for (Store.Rec r : Store.rows()) {
			if ((r.num("entryType") & label) != 0 && networkIds.contains(r.get("networkId"))) {
				rows.add(r);
			}
		}
		loaded(callback, rows);
	}

	@Implementation
	protected static void loadFileTransferHistory(HistoryAPI.HistoryLoadedCallback callback, HistoryFilter filter, String networkId) {
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		for (Store.Rec r : Store.query(filter, false)) {
			if (r.num("entryType") == Entry.ENTRY_FILE_TRANSFER && (networkId == null || networkId.equals(r.get("networkId")))) {
				rows.add(r);
			}
		}
		loaded(callback, rows);
	}

	/** The stand-in keeps no XMS rows: an XMS filter finds nothing. */
	private static List<Store.Rec> tech(TechFilter techFilter, List<Store.Rec> rows) {
		return techFilter == TechFilter.XMS ? new ArrayList<Store.Rec>() : rows;
	}

	@Implementation
	protected static void loadHistoryTechFiltered(HistoryAPI.HistoryLoadedCallback callback, TechFilter techFilter, HistoryFilter filter) {
		loaded(callback, tech(techFilter, Store.query(filter, false)));
	}

	@Implementation
	protected static void loadHistoryCallsFiltered(HistoryAPI.HistoryLoadedCallback callback, CallsFilter callsFilter, HistoryFilter filter) {
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		for (Store.Rec r : Store.query(filter, false)) {
			if ((r.num("entryType") == Entry.ENTRY_CALL || r.num("entryType") == Entry.ENTRY_CONFERENCE_CALL)
					&& (callsFilter != CallsFilter.MISSED || r.flag("missed"))
					&& (callsFilter != CallsFilter.TERMINATED || !r.flag("missed"))) {
				rows.add(r);
			}
		}
		loaded(callback, rows);
	}

	@Implementation
	protected static void loadCallHistory(HistoryAPI.CallHistoryCallback callback, int count) {
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		for (Store.Rec r : Store.rows()) {
			if (r.num("entryType") == Entry.ENTRY_CALL) {
				rows.add(r);
			}
		}
		Store.sort(rows, true);
		for (Store.Rec r : rows.subList(0, Math.min(rows.size(), Math.max(count, 0)))) {
			final Entry entry = Store.entry(r);
			Core.reply(callback, cb -> cb.onCallHistory(entry, null));
		}
	}

	/** Newest row of each thread among {@code rows} (already sorted newest first), optionally unread ones only. */
	private static List<Store.Rec> lastPerThread(List<Store.Rec> rows, LastHistoryType lastType) {
		Map<Long, Store.Rec> last = new LinkedHashMap<Long, Store.Rec>();
		for (Store.Rec r : rows) {
			if (lastType == LastHistoryType.UNREAD && !Store.unread(r)
					|| lastType == LastHistoryType.TIMEDOUT && r.get("timeoutState") == null) {
				continue;
			}
			if (!last.containsKey(r.lnum("threadId"))) {
				last.put(r.lnum("threadId"), r);
			}
		}
		return new ArrayList<Store.Rec>(last.values());
	}

	private static void loadedLast(HistoryAPI.HistoryLoadedCallback callback, List<Store.Rec> rows, HistoryFilter filter) {
		Store.Rec f = Store.rec(filter);
		List<Entry> entries = new ArrayList<Entry>();
		List<URI> threads = new ArrayList<URI>();
		for (Store.Rec r : Store.page(rows, f)) {
			Entry e = ShadowGroupChatAPI.listEntry(r);
			if (e == null) {
				e = Store.entry(r);
			}
			e.setUnreadCount((int) Store.threadUnread(r.lnum("threadId"), 0));
			entries.add(e);
			threads.add((URI) r.get("thread"));
		}
		int types = f.containsKey("types") ? f.num("types") : Entry.ENTRY_ALL;
		if ((types & Entry.ENTRY_DRAFT) != 0) {
			synchronized (sDrafts) {
				for (Object[] d : sDrafts) {
					// the draft of a thread with entries rides on its last entry
					int seen = -1;
					for (int i = 0; i < threads.size(); i++) {
						seen = Core.sameUri(threads.get(i), (URI) d[0]) ? i : seen;
					}
					String text = new String((byte[]) d[1], Charset.forName("UTF-8"));
					if (seen < 0) {
						entries.add(new DraftEntry((URI) d[0], text, (MediaType) d[2], (Long) d[3], (Date) d[4]));
					} else {
						entries.get(seen).setDraft(text, (MediaType) d[2]);
					}
				}
			}
		}
		final List<Entry> result = entries;
		Core.reply(callback, cb -> cb.onHistoryLoaded(result));
	}

	@Implementation
	protected static void loadLastHistoryFiltered(HistoryAPI.HistoryLoadedCallback callback, LastHistoryType lastType, HistoryFilter filter) {
		List<Store.Rec> all = Store.query(null, true);
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		Store.Rec f = Store.rec(filter);
		for (Store.Rec r : all) {
			if (Store.matches(f, r)) {
				rows.add(r);
			}
		}
		loadedLast(callback, lastPerThread(rows, lastType), filter);
	}

	@Implementation
	protected static void loadLastHistoryTechFiltered(HistoryAPI.HistoryLoadedCallback callback, LastHistoryType lastType,
			TechFilter techFilter, HistoryFilter filter) {
		if (techFilter == TechFilter.XMS) {
			loaded(callback, new ArrayList<Store.Rec>());
		} else {
			loadLastHistoryFiltered(callback, lastType, filter);
		}
	}

	@Implementation
	protected static void searchLastHistoryByURIs(HistoryAPI.HistoryLoadedCallback callback, LastHistoryType lastType,
			HistoryFilter filter, List<URI> uris, String text) {
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		Store.Rec f = Store.rec(filter);
		for (Store.Rec r : Store.query(null, true)) {
			boolean uriMatch = uris == null || uris.isEmpty();
			for (URI uri : uris == null ? new ArrayList<URI>() : uris) {
				uriMatch |= Core.sameUri(uri, (URI) r.get("thread"));
			}
			String content = r.get("content", r.get("fileName", ""));
			if (Store.matches(f, r) && uriMatch && (text == null || content.toLowerCase().contains(text.toLowerCase()))) {
				rows.add(r);
			}
		}
		loadedLast(callback, lastPerThread(rows, lastType), filter);
	}

	@Implementation
	protected static void loadLastHistoryCallsFiltered(HistoryAPI.CallGroupCallback callback, HistoryFilter filter) {
		Map<Long, List<Store.Rec>> byThread = new LinkedHashMap<Long, List<Store.Rec>>();
		for (Store.Rec r : Store.query(filter, true)) {
			if (r.num("entryType") == Entry.ENTRY_CALL) {
				if (!byThread.containsKey(r.lnum("threadId"))) {
					byThread.put(r.lnum("threadId"), new ArrayList<Store.Rec>());
				}
				byThread.get(r.lnum("threadId")).add(r);
			}
		}
		final List<EntryCallGroup> groups = new ArrayList<EntryCallGroup>();
		for (List<Store.Rec> calls : byThread.values()) {
			EntryCallGroup group = ReflectionHelpers.callConstructor(EntryCallGroup.class);
			List<Pair<Integer, Integer>> ids = new ArrayList<Pair<Integer, Integer>>();
			for (Store.Rec r : calls) {
				ids.add(new Pair<Integer, Integer>(Entry.ENTRY_CALL, r.num("id")));
			}
			ReflectionHelpers.setField(group, "m_peer", calls.get(0).get("thread"));
			ReflectionHelpers.setField(group, "m_lastEntry", Store.entry(calls.get(0)));
			ReflectionHelpers.setField(group, "m_groupEntries", ids);
			groups.add(group);
		}
		Core.reply(callback, cb -> cb.onCallGroupHistoryLoaded(groups));
	}

	private static List<Store.Rec> fts(HistoryFTSFilter filter, List<FTSMatch> matches) {
		Store.Rec f = Store.rec(filter);
		String text = f.get("textSearch", "").toLowerCase();
		int types = f.containsKey("types") ? f.num("types") : Entry.ENTRY_ALL;
		URI uri = (URI) f.get("uRI");
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		for (Store.Rec r : Store.query(null, true)) {
			String content = r.get("content", r.get("fileName", "")).toLowerCase();
			int at = text.isEmpty() ? -1 : content.indexOf(text);
			if (at >= 0 && (types & r.num("entryType")) != 0 && (uri == null || Core.sameUri(uri, (URI) r.get("thread")))) {
				rows.add(r);
				FTSMatch match = new FTSMatch(r.num("id"), r.num("entryType"));
				match.addHit(at, text.length());
				matches.add(match);
			}
		}
		return Store.page(rows, f);
	}

	@Implementation
	protected static void loadHistoryFTS(HistoryAPI.FTSLoadedCallback callback, HistoryFTSFilter ftsFilter) {
		final List<FTSMatch> matches = new ArrayList<FTSMatch>();
		final List<Entry> entries = Store.entries(fts(ftsFilter, matches));
		Core.reply(callback, cb -> cb.onFTSHistoryLoaded(entries, matches));
	}

	@Implementation
	protected static void loadLastHistoryFTS(HistoryAPI.HistoryLoadedCallback callback, HistoryFTSFilter ftsFilter) {
		loaded(callback, lastPerThread(fts(ftsFilter, new ArrayList<FTSMatch>()), LastHistoryType.NEWEST));
	}

	/**
	 * The peers of 1:1 threads with most rows of the wanted types within the valid period (hours back;
	 * 0: all time), most used first.
	 */
	@Implementation
	protected static void searchMostUsedContacts(HistoryAPI.MostUsedContactsCallback callback, HistoryMostUsedContactsFilter filter) {
		Store.Rec f = Store.rec(filter);
		int types = f.containsKey("types") ? f.num("types") : Entry.ENTRY_ALL;
		long hours = f.lnum("validPeriod");
		long since = hours > 0 ? System.currentTimeMillis() - hours * 3600000L : Long.MIN_VALUE;
		final Map<String, Integer> uses = new LinkedHashMap<String, Integer>();
		for (Store.Rec r : Store.query(null, true)) {
			if ((types & r.num("entryType")) != 0 && r.get("groupChatURI") == null && r.get("thread") != null
					&& r.get("historyTimestamp", new Date(0)).getTime() >= since) {
				// the app reads each entry as a phone number
				String peer = ((URI) r.get("thread")).getUsername();
				uses.put(peer, uses.containsKey(peer) ? uses.get(peer) + 1 : 1);
			}
		}
		List<String> peers = new ArrayList<String>(uses.keySet());
		java.util.Collections.sort(peers, (a, b) -> uses.get(b) - uses.get(a));
		long count = f.lnum("count");
		final List<String> result = count > 0 && count < peers.size() ? new ArrayList<String>(peers.subList(0, (int) count)) : peers;
		Core.reply(callback, cb -> cb.onContactsLoaded(result));
	}

	@Implementation
	protected static void getOutgoingCount(HistoryAPI.OutgoingCountCallback callback, HistoryFilter filter) {
		long n = 0;
		for (Store.Rec r : Store.query(filter, false)) {
			if (!r.flag("incoming")) {
				n++;
			}
		}
		final long count = n;
		Core.reply(callback, cb -> cb.onFinished(count));
	}

	/** Removes rows, then posts the result, the entries-changed events and the emptied threads. */
	static void delete(HistoryAPI.DeleteHistoryCallback callback, List<Store.Rec> rows) {
		List<URI> threads = new ArrayList<URI>();
		for (Store.Rec r : rows) {
			Store.removeRow(r);
			threads.add((URI) r.get("thread"));
		}
		final List<String> emptied = new ArrayList<String>();
		for (URI t : threads) {
			boolean left = false;
			for (Store.Rec r : Store.rows()) {
				left |= Core.sameUri(t, (URI) r.get("thread"));
			}
			if (!left && !emptied.contains(t.toString())) {
				emptied.add(t.toString());
			}
		}
		Core.reply(callback, cb -> cb.onDeleteHistory(true));
		Store.changed(new ArrayList<Store.Rec>(), rows, new ArrayList<Store.Rec>());
		if (!emptied.isEmpty()) {
			Core.<HistoryAPI.EventListDeletedCallback>fire(HistoryAPI.class, "eventListDeletedSubscriptions",
					cb -> cb.onEventListDeleted(emptied));
		}
	}

	@Implementation
	protected static void deleteHistoryByNetworkId(HistoryAPI.DeleteHistoryCallback callback, String networkID) {
		List<String> ids = new ArrayList<String>();
		ids.add(networkID);
		deleteHistoryByNetworkIds(callback, ids);
	}

	@Implementation
	protected static void deleteHistoryByNetworkIds(HistoryAPI.DeleteHistoryCallback callback, List<String> networkIDs) {
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		for (Store.Rec r : Store.rows()) {
			if (networkIDs.contains(r.get("networkId"))) {
				rows.add(r);
			}
		}
		delete(callback, rows);
	}

	@Implementation
	protected static void deleteHistoryEntriesIds(HistoryAPI.DeleteHistoryCallback callback, List<Pair<Long, Integer>> labelsAndEntriesIds) {
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		for (Pair<Long, Integer> p : labelsAndEntriesIds) {
			Store.Rec r = Store.row(p.first.intValue(), p.second);
			if (r != null) {
				rows.add(r);
			}
		}
		delete(callback, rows);
	}

	@Implementation
	protected static void deleteHistoryEntryId(HistoryAPI.DeleteHistoryCallback callback, long label, int entryId) {
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(entryId);
		deleteHistoryEntryIds(callback, label, ids);
	}

	@Implementation
	protected static void deleteHistoryEntryIds(HistoryAPI.DeleteHistoryCallback callback, long label, List<Integer> entryIds) {
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		for (Integer id : entryIds) {
			Store.Rec r = Store.row((int) label, id);
			if (r != null) {
				rows.add(r);
			}
		}
		delete(callback, rows);
	}

	@Implementation
	protected static void deleteHistoryFiltered(HistoryAPI.DeleteHistoryCallback callback, HistoryFilter filter) {
		Store.Rec f = Store.rec(filter);
		// a filter with the draft type takes the draft of its thread (of any thread if none) too
		int types = f.containsKey("types") ? f.num("types") : Entry.ENTRY_ALL;
		if ((types & Entry.ENTRY_DRAFT) != 0) {
			synchronized (sDrafts) {
				for (Object[] d : new ArrayList<Object[]>(sDrafts)) {
					if (f.get("uri") == null || Core.sameUri((URI) f.get("uri"), (URI) d[0])) {
						sDrafts.remove(d);
					}
				}
			}
		}
		delete(callback, Store.query(filter, false));
	}

	/** Marks the unread rows of entry types {@code label} (of one thread, if given) as read. */
	static void markRead(HistoryAPI.MarkAllDisplayedCallback callback, long label, URI uri) {
		List<Store.Rec> updated = new ArrayList<Store.Rec>();
		for (Store.Rec r : Store.rows()) {
			if (Store.unread(r) && (label == 0 || (r.num("entryType") & label) != 0)
					&& (uri == null || Core.sameUri(uri, (URI) r.get("thread")))) {
				r.put("displayed", true);
				updated.add(r);
			}
		}
		Core.reply(callback, cb -> cb.onFinished(true));
		if (!updated.isEmpty()) {
			Store.changed(new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>(), updated);
		}
	}

	@Implementation
	protected static void markAllAsDisplayed(HistoryAPI.MarkAllDisplayedCallback callback, long label) {
		markRead(callback, label, null);
	}

	@Implementation
	protected static void markAllAsDisplayedForUri(HistoryAPI.MarkAllDisplayedCallback callback, long label, URI uri) {
		markRead(callback, label, uri);
	}

	@Implementation
	protected static void setDraftMessage(final URI uri, final byte[] data, final MediaType mediaType) {
		synchronized (sDrafts) {
			for (Object[] d : new ArrayList<Object[]>(sDrafts)) {
				if (Core.sameUri((URI) d[0], uri)) {
					sDrafts.remove(d);
				}
			}
			if (data != null && data.length > 0) {
				sDrafts.add(new Object[] {uri, data, mediaType, Long.valueOf(Store.rows().size() + 1), new Date()});
			}
		}
		Core.<HistoryAPI.EventDraftChangedCallback>fire(HistoryAPI.class, "eventDraftChangedSubscriptions",
				cb -> cb.onEventDraftChanged(uri, data, mediaType));
	}

	@Implementation
	protected static void getDraftMessage(HistoryAPI.DraftMessageLoadedCallback callback, URI uri) {
		byte[] data = null;
		MediaType type = null;
		synchronized (sDrafts) {
			for (Object[] d : sDrafts) {
				if (Core.sameUri((URI) d[0], uri)) {
					data = (byte[]) d[1];
					type = (MediaType) d[2];
				}
			}
		}
		final byte[] draft = data;
		final MediaType draftType = type;
		Core.reply(callback, cb -> cb.onDraftMessageLoaded(draft, draftType));
	}

	/** Writes the matching rows as plain text lines: time, direction, peer, text. */
	@Implementation
	protected static void saveHistoryFiltered(HistoryAPI.HistorySavedCallback callback, HistoryFilter filter, String filePath,
			SaveHistoryTemplate template) {
		boolean ok = true;
		try (FileWriter out = new FileWriter(filePath)) {
			for (Store.Rec r : Store.query(filter, false)) {
				out.write(r.get("historyTimestamp", new Date()) + "\t" + (r.flag("incoming") ? "<" : ">") + "\t" + r.get("peer") + "\t"
						+ r.get("content", r.get("fileName", "")) + "\n");
			}
		} catch (IOException e) {
			ok = false;
		}
		final boolean saved = ok;
		Core.reply(callback, cb -> cb.onHistorySaved(saved));
	}
}
