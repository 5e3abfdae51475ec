package obfuscated;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads pages of history and unread counts for a recent list and hands them to its
 * {@link EntryListView}. A first page (replace) goes to updateEntries, a further page to
 * setEntries.
 */
public class RecentController implements HistoryAPI.EventURIUnreadCountCallback {

    private static final String TAG = "RecentController";

    /** Entries asked for by one page of a chat list. */
    public static final int PAGE_SIZE = 20;
    /** Entries asked for by one page of the call log. */
    public static final int DEFAULT_PAGE_SIZE = PAGE_SIZE;

    private volatile EntryListView listener;

    public RecentController(EntryListView listener) {
        this.listener = listener;
    }

    /**
     * A null listener drops results until one is set again.
     */
    public void setListener(EntryListView listener) {
        this.listener = listener;
    }

    public void loadNonSpamHistory(HistoryFilter filter, boolean replace) {
        filter.setSpamFilter(HistoryFilter.SpamFilterType.NON_SPAM);
        HistoryAPI.loadLastHistoryFiltered(new PageLoadedCallback(this, replace), HistoryDefinitions.LastHistoryType.NEWEST, filter);
    }

    public void loadSpamHistory(HistoryFilter filter, boolean replace) {
        filter.setSpamFilter(HistoryFilter.SpamFilterType.SPAM);
        HistoryAPI.loadLastHistoryFiltered(new PageLoadedCallback(this, replace), HistoryDefinitions.LastHistoryType.NEWEST, filter);
    }

    public void loadCallsHistory(HistoryDefinitions.CallsFilter callsFilter, HistoryFilter filter, boolean replace) {
        HistoryAPI.loadHistoryCallsFiltered(new PageLoadedCallback(this, replace), callsFilter, filter);
    }

    public void deleteHistory(HistoryAPI.DeleteHistoryCallback callback, HistoryFilter filter) {
        HistoryAPI.deleteHistoryFiltered(callback, filter);
    }

    /**
     * Deletes one entry, found by its type and id.
     */
    public void deleteEntries(HistoryAPI.DeleteHistoryCallback callback, Entry entry) {
        HistoryAPI.deleteHistoryEntryId(callback, entry.getType(), entry.getId());
    }

    public void subscribeUnreadCount() {
        HistoryAPI.subscribeFilteredEventURIUnreadCount(this, HistoryDefinitions.UnreadCountType.ALL);
    }

    public void subscribeFilteredUnreadCount(HistoryDefinitions.UnreadCountType type) {
        HistoryAPI.subscribeFilteredEventURIUnreadCount(this, type);
    }

    public void subscribeUriUnreadCounts(List<URI> uris) {
        for (URI uri : uris) {
            HistoryAPI.subscribeFilteredURIEventURIUnreadCount(this, HistoryDefinitions.UnreadCountType.ALL, uri);
        }
    }

    public void unsubscribeAll() {
        HistoryAPI.unsubscribeFilteredEventURIUnreadCount(this);
        HistoryAPI.unsubscribeFilteredURIEventURIUnreadCount(this);
    }

    @Override
    public void onEventURIUnreadCount(HistoryDefinitions.UnreadCountType type, URI uri, long count) {
        EntryListView view = listener;
        if (view != null) {
            view.updateUnreadCount(uri, count);
        }
    }

    final void onPageLoaded(List<Entry> entries, boolean replace) {
        EntryListView view = listener;
        if (view == null) {
            ReportManagerAPI.debug(TAG, "history loaded with no listener");
            return;
        }
        List<Entry> page = entries != null ? entries : new ArrayList<Entry>();
        if (replace) {
            view.updateEntries(page);
        } else {
            view.setEntries(page);
        }
    }

    /**
     * One row per entry the recent list shows, in the entries' order.
     */
    public static List<RecentEntry> toRecentItems(List<Entry> entries, BaseFragment host) {
        List<RecentEntry> items = new ArrayList<>();
        if (entries != null) {
            for (Entry entry : entries) {
                RecentEntry item = RecentEntryFactory.create(entry, host);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Rows for a picker: as toRecentItems, with the last message and the unread marks of group
     * rows hidden.
     */
    public static List<RecentEntry> toUnreadItems(List<Entry> entries, BaseFragment host) {
        List<RecentEntry> items = toRecentItems(entries, host);
        for (RecentEntry item : items) {
            if (item instanceof RecentEntryGroupChat) {
                ((RecentEntryGroupChat) item).setHideLastMessage(true);
            }
        }
        return items;
    }

    /**
     * Hands a loaded page back to the controller.
     */
    private static final class PageLoadedCallback implements HistoryAPI.HistoryLoadedCallback {
        private final RecentController controller;
        private final boolean replace;

        PageLoadedCallback(RecentController controller, boolean replace) {
            this.controller = controller;
            this.replace = replace;
        }

        @Override
        public void onHistoryLoaded(List<Entry> entries) {
            controller.onPageLoaded(entries, replace);
        }
    }
}
