package com.calmetra.wmc.chats.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.ui.CallLogFragment;
import com.calmetra.wmc.chats.ChatManager;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obfuscated.RecentCallEntryItem;
import obfuscated.RecentEntry;
import obfuscated.RecentEntryFactory;
import obfuscated.RecentEntryGroupChat;

/**
 * ChatListAdapter which manages the view of the chat items.
 */
public class ChatListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private BaseFragment host;
    /**
     * Sorted with Collections.sort only after an entry update. Other additions keep their
     * insertion order.
     */
    private List<RecentEntry> items = new ArrayList<>();

    /**
     * Set when a new incoming call is bound while the call log is hidden. Cleared by
     * reloadPendingNotifications.
     */
    private boolean pendingNotify = false;

    public ChatListAdapter(BaseFragment fragment) {
        this.host = fragment;
        this.inflater = LayoutInflater.from(host.getActivity());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for positions at or past the end of the list.
     */
    public RecentEntry getEntryAt(int position) {
        return (items.size() > position) ? items.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getEntryAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= items.size()) {
            return null;
        }
        RecentEntry item = items.get(position);
        if (item != null) {
            // Marking happens on bind, so a call counts as seen only once its row is actually
            // drawn.
            handleDeliveryNotification(item);
            return item.bindView(convertView, inflater, parent);
        }
        return null;
    }

    /**
     * A new incoming call is marked displayed only when the host is a visible call log. Otherwise
     * a later refresh is flagged.
     */
    private void handleDeliveryNotification(RecentEntry item) {
        if (item instanceof RecentCallEntryItem) {
            RecentCallEntryItem callItem = (RecentCallEntryItem) item;
            if (callItem.isNewIncomingCall()) {
                if (host instanceof CallLogFragment && ((CallLogFragment) host).isVisibleToUser()) {
                    callItem.markDisplayed();
                } else {
                    pendingNotify = true;
                }
            }
        }
    }

    /**
     * Rebinding all rows re-runs handleDeliveryNotification, which now marks calls if the log is
     * visible. The flag is reset first, so a still-hidden log sets it again.
     */
    public void reloadPendingNotifications() {
        if (pendingNotify) {
            ReportManagerAPI.info("ChatListAdapter", "Some delivery notifications are pending. " + "The call log will be reloaded");
            pendingNotify = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        // One view type per EntryType constant, so recycled views only go to rows of the same
        // type.
        return RecentEntry.EntryType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Invalid positions and null rows fall back to RECENT_ENTRY_UNKNOWN.
        int viewType = RecentEntry.EntryType.RECENT_ENTRY_UNKNOWN.ordinal();
        if (position != -1 && position < items.size()) {
            RecentEntry recentEntry = getEntryAt(position);
            if (recentEntry != null) {
                return recentEntry.getViewType();
            }
        }
        return viewType;

    }

    /**
     * Keeps the caller's list itself. Later add and remove calls modify that same list.
     */
    public void setItems(final List<RecentEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItemAtTop(RecentEntry item) {
        this.items.add(0, item);
        notifyDataSetChanged();
    }

    public void addItem(RecentEntry item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<RecentEntry> newItems) {
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Group chat messages are matched by group URI. All other entries are matched by peer (a group's
     * by the group's URI).
     */
    public void updateEntry(Entry entry, BaseFragment fragment) {
        RecentEntry item = null;
        if (isGroupChatEntry(entry)) {
            if (entry instanceof GroupChatMessageEntry) {
                GroupChatMessageEntry groupChatMessageEntry = (GroupChatMessageEntry) entry;
                item = findItemByUri(groupChatMessageEntry.getData().getGroupChatURI());
            } else if (entry instanceof FileTransferEntry) {
                FileTransferEntry fileTransferEntry = (FileTransferEntry) entry;
                item = findItemByUri(fileTransferEntry.getData().getPeer());
            } else {
                item = findItemByUri(entry.getPeer());
            }
        } else {
            item = findItemByUri(entry.getPeer());
        }
        applyEntryUpdate(entry, fragment, item);
    }

    private void applyEntryUpdate(Entry entry, BaseFragment fragment, RecentEntry item) {
        ReportManagerAPI.debug("ChatListAdapter", "updateEntry. entry=" + entry + "; item=" + item);

        // Group chat rows are never created from a message. They come only from updateGroupChat.
        if (item == null && isGroupChatEntry(entry)) {
            return;
        }

        if (item == null) {
            // The unread count is stored on the entry before the factory builds the row from it.
            entry.setUnreadCount((int) HistoryAPI.getURIUnreadCount(ChatUtils.getUnreadCountType(), entry.getPeer()));

            RecentEntry newItem = RecentEntryFactory.create(entry, fragment);
            // When the factory returns null, the entry is skipped without adding a row.
            if (newItem != null)
            {
                addItemAtTop(newItem);
            }
        } else if (item.isOlderThan(entry)) {
            RecentEntry newItem = RecentEntryFactory.create(entry, fragment);
            // Class names are compared so that a row whose entry type changed is replaced rather
            // than updated in place.
            boolean classNameMatch = item.getClass().getName().equals(newItem.getClass().getName());
            boolean isGroupNotList;

            isGroupNotList = isGroupChatEntry(entry);
            ReportManagerAPI
                    .debug("ChatListAdapter",
                            "updateEntry. newEntry=" + newItem + "; item.getUnreadCount=" + item.getUnreadCount()
                                    + "; classNameMatch=" + classNameMatch +
                                    "; isGroupNotList="
                                    + isGroupNotList);
            if (isGroupChatEntry(entry)) {
                // A row matched by group URI is expected to be a RecentEntryGroupChat.
                RecentEntryGroupChat groupChat = (RecentEntryGroupChat) item;
                // update the group chat item text
                groupChat.updateFromLastEntry(entry);
            } else {
                // Replace the item if the new entry is of a different type
                if (!classNameMatch) {
                    // Check if we need to filter chat entry according to source
                    boolean isSpamFolder = host instanceof ChatListFragment && ((ChatListFragment) host).isSpamFolder();
                    // The replacement's unread count is read for the host's folder, so spam and
                    // normal lists each show their own counts.
                    newItem.setUnreadCount(HistoryAPI.getURIEntryTypeUnreadCount(HistoryDefinitions.UnreadCountType.ALL, entry.getPeer(), ChatManager.getInstance().getChatTypes(isSpamFolder)));
                    items.set(indexOfUri(entry.getPeer()), newItem);
                }
            }

            // Only if the entries are of the same type we will set the new entry properties in the item
            if (classNameMatch) {
                item.updateFromEntry(entry, false);
            }

            // Force the adapter to sort the list
            Collections.sort(items);
            notifyDataSetChanged();
        }
    }

    private boolean isGroupChatEntry(Entry entry) {
        return (entry instanceof GroupChatMessageEntry) || GroupChatUtils.isGroupChatURI(entry.getPeer());
    }

    /**
     * Adds a row at the top for an unknown open group chat and rebinds an existing group row.
     * Unknown closed chats are ignored.
     */
    public void updateGroupChat(GroupChatInfo groupChatInfo) {
        RecentEntry item = findItemByUri(groupChatInfo.getUri());

        if (item == null && groupChatInfo.getState() == GroupChatInfo.GroupChatState.GC_STATE_CLOSED) {
            // Do not create a entry if the group chat has already been closed.
            return;
        }

        if (item == null) {
            // Entry not found create and add it.
            RecentEntry newItem = RecentEntryFactory.createFromGroupInfo(groupChatInfo, host);
            items.add(0, newItem);
        } else if (item instanceof RecentEntryGroupChat) {
            RecentEntryGroupChat groupChat = (RecentEntryGroupChat) item;
            // A matched row that is not a group row is left unchanged, but the list is still
            // refreshed.
            groupChat.bindGroupChatInfo(groupChatInfo);
        }
        notifyDataSetChanged();
    }

    public void updateEntryUnreadCount(URI uri, long messageCount) {
        ReportManagerAPI.debug("ChatListAdapter", "updateEntryUnreadCount. uri=" + uri + "; messageCount=" + messageCount);

        // On tablets, a nonzero count for the peer whose chat is currently open is dropped. A zero
        // count still applies.
        if (messageCount != 0 && DeviceUtils.isTabletDevice()) {
            if (ChatUtils.isSameUsername(ChatManager.getInstance().getCurrentChatUri(), uri)) {
                return;
            }
        }
        RecentEntry item = findItemByUri(uri);
        if (item != null) {
            // Check if we need to filter unread items according to source
            boolean isSpamFolder = host instanceof ChatListFragment && ((ChatListFragment) host).isSpamFolder();
            // The count passed in is used only for the tablet check. The stored value is re-read
            // from history for the host's folder.
            item.setUnreadCount(HistoryAPI.getURIEntryTypeUnreadCount(HistoryDefinitions.UnreadCountType.ALL, uri, ChatManager.getInstance().getChatTypes(isSpamFolder)));
            notifyDataSetChanged();
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "ChatListAdapter", "updateEntryUnreadCount | No entry with that number");
        }
    }

    /**
     * Out-of-range indexes, including negative ones, are logged and ignored.
     */
    public void deleteEntryAt(int index) {
        if (index >= 0 && items.size() > index) {
            items.remove(index);
            notifyDataSetChanged();
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "ChatListAdapter", "deleteEntry | No entry at that position");
        }
    }

    public void deleteEntry(RecentEntry entry) {
        // Removes the first element that equals the given entry.
        if (items.contains(entry)) {
            items.remove(entry);
            notifyDataSetChanged();
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "ChatListAdapter", "deleteEntry | No entry at that position");
        }
    }

    /**
     * Returns -1 when no row matches. Rows without a peer never match.
     */
    private int indexOfUri(URI uri) {
        for (RecentEntry item : items) {
            if (item.getPeer() != null && URIUtils.compare(item.getPeer(), uri)) {
                return items.indexOf(item);
            }
        }
        return -1;
    }

    /**
     * Returns the first row whose peer matches, or null if none does.
     */
    private RecentEntry findItemByUri(URI uri) {
        RecentEntry item = null;
        for (RecentEntry itemRun : items) {
            if (itemRun.getPeer() != null && URIUtils.compare(itemRun.getPeer(), uri)) {
                item = itemRun;
                break;
            }
        }
        return item;
    }

    /**
     * Does not notify, so the view keeps showing old rows until the next data change notification.
     */
    public void clear() {
        items.clear();
    }
}
