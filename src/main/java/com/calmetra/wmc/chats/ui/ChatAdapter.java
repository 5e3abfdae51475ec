package com.calmetra.wmc.chats.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.ParticipantsEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.object.DateSeparatorItem;
import com.calmetra.wmc.chats.object.IsTypingEntry;
import com.calmetra.wmc.chats.object.LoadMoreEntry;
import com.calmetra.wmc.chats.object.MessageEntryBuilder;
import com.calmetra.wmc.chats.object.UnreadSeparatorItem;
import com.calmetra.wmc.social.YoutubeClient;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List adapter responsible for displaying individual message chat entries
 * in a conversation
 */

public class ChatAdapter extends BaseAdapter implements AbsListView.RecyclerListener {


    /**
     * Being static, this one monitor is shared by every adapter instance. The synchronized methods
     * lock the adapter itself instead.
     */
    private static final Object LOCK = new Object();
    /**
     * The collection of backing data objects to display in the list
     */
    List<BaseMessageEntry> messages = Collections.synchronizedList(new ArrayList<BaseMessageEntry>());

    /**
     * The incoming message queue that is managed by this adapter
     */
    private List<BaseMessageEntry> pendingIncoming = new CopyOnWriteArrayList<>();

    /**
     * Flag indicating whether we have new incoming messages that were not yet displayed
     */
    private boolean hasNewIncoming = false;

    /**
     * Flag indicating if this adapter supports message aggregation at income
     */
    boolean mergeEnabled = true;

    /**
     * The inflater for list item views
     */
    private final LayoutInflater inflater;

    /**
     * The parent {@link ChatFragment ChatFragment}
     */
    ChatFragment fragment;
    private AbsListView listView;

    /**
     * Creates a new chat message adapter
     *
     * @param items The data to render in the list
     * @param fragment The parent {@link ChatFragment} this adapter is bound to
     */
    public ChatAdapter(List<BaseMessageEntry> items, ChatFragment fragment, AbsListView listView) {
        this.messages = items;
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.fragment = fragment;
        this.listView = listView;

        // Views leaving the screen are reported to onMovedToScrapHeap.
        this.listView.setRecyclerListener(this);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Any view type other than these four counts as displayable; an empty list gives false.
     */
    public boolean hasDisplayableEntries() {
        boolean hasDisplayableEntries = false;
        for (BaseMessageEntry entry : messages) {
            int viewType = entry.getViewType();
            if (viewType != BaseMessageEntry.EntryType.MESSAGE_ENTRY_SEPARATOR.ordinal() &&
                viewType != BaseMessageEntry.EntryType.MESSAGE_ENTRY_IS_TYPING.ordinal() &&
                viewType != BaseMessageEntry.EntryType.MESSAGE_ENTRY_LOAD_MORE.ordinal() &&
                viewType != BaseMessageEntry.EntryType.MESSAGE_ENTRY_PARTICIPANT.ordinal()) {
                hasDisplayableEntries = true;
                break;
            }
        }
        return hasDisplayableEntries;
    }

    public BaseMessageEntry getItemAt(int index) {
        // Returns null at or past the end; a negative index still throws from the list.
        return messages.size() > index ? messages.get(index) : null;
    }

    /**
     * Uses the id of the row's first entry. Returns 0 for an out-of-range position, a null row, an
     * empty row or any exception.
     */
    @Override
    public long getItemId(int position) {
        BaseMessageEntry messageEntry;
        Entry entry;
        try {
            if (messages.size() > position) {
                messageEntry = messages.get(position);
                if (messageEntry != null) {
                    if (messageEntry.getEntryCount() > 0) {
                        entry = messageEntry.getEntries().get(0);
                        if (entry != null) {
                            return entry.getId();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, ChatAdapter.class.getSimpleName(), e.toString(), e);
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Binding has a side effect on incoming rows. In delete mode or while the conversation is in
     * front the row is marked displayed on a background thread straight away; otherwise it is
     * queued until flushPendingIncoming (on resume). A row
     * bound several times is queued several times. A non-null entry list must be non-empty here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        BaseMessageEntry item = getItemAt(position);
        if (item != null) {
            if (item.getEntries() != null && item.getEntries().get(0).isIncoming()) {
                // Update incoming items now or queue them until the pending queue is flushed
                if (fragment.isDeleteMode() || fragment.isUiActive()) {
                    updateItemAsync(item);
                } else {
                    pendingIncoming.add(item);
                }
            }
            view = item.createView(fragment, position, convertView, parent, inflater, this);
            view.setSoundEffectsEnabled(false);
            // A recycled convertView may still carry an animation from its previous row.
            view.clearAnimation();
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return MessageEntryBuilder.getMessageEntryTypeCount();
    }

    /**
     * Get an item's view type
     *
     * @param position The list item position in the adapter
     * @return The associated view/cell type used by the adapter
     */
    @Override
    public int getItemViewType(int position) {
        // Relies on an in-range position, as getItemAt returns null otherwise. The value must lie
        // below getViewTypeCount().
        return getItemAt(position).getViewType();
    }

    /**
     * Finds the first list position holding message entries, skipping
     * 'load more' and date separator items
     *
     * @return The position of the first message item, or -1 if there is none
     */
    public int findFirstMessageIndex() {
        // Rows with no entries are skipped along with load-more and date separators. Typing and
        // unread rows count if they hold entries.
        int pos = -1;
        for (int i = 0; i < getCount(); i++) {
            BaseMessageEntry item = getItemAt(i);
            if (!(item instanceof LoadMoreEntry) && !(item instanceof DateSeparatorItem) &&
                item.getEntryCount() > 0) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Determine the position an {@link Entry} entry from the backing data
     *
     * @param item An {@link Entry} entry to search for
     * @return The position of the specified <code>chatItem</code>
     */
    public int indexOfEntry(Entry item) {
        int pos = -1;
        for (int i = 0; i < getCount(); i++) {
            BaseMessageEntry entry = getItemAt(i);
            // Matches through the entry's equals via contains; rows with a null entry list are
            // skipped.
            if (entry.getEntries() != null && entry.getEntries().contains(item)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * First clear each item individually.
     * Then, empty the message collection
     */
    public void clearAll() {
        // Each row is recycled before the list is emptied. The notification is sent even when the
        // list is null.
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                BaseMessageEntry item = getItemAt(i);
                if (item != null) {
                    item.recycle(true);
                }
            }
            messages.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Dispatches the message update task for all
     * pending incoming messages.
     */
    public void flushPendingIncoming() {
        // Starts one thread per queued item, repeats included; the queue is cleared after
        // dispatch.
        for (BaseMessageEntry item : pendingIncoming) {
            updateItemAsync(item);
        }
        pendingIncoming.clear();
    }

    private void updateItemAsync(BaseMessageEntry item) {
        // A new thread is started for each item, with no pool.
        new Thread(new MarkDisplayedRunnable(this, item)).start();
    }

    /**
     * Determine the total amount of {@link Entry} messages. This means all displayable
     * chat items that are not <i>typing</i>, <i>date</i> or <i>load more</i> items
     *
     * @return The number of visible chat messages
     */
    public int countVisibleEntries() {
        // Counts entries rather than rows, so a merged row of three messages adds 3. Only typing,
        // date separator and load-more rows are left out.
        int total = 0;
        for (BaseMessageEntry entry : messages) {
            total = (isCountableItem(entry)) ? total + entry.getEntryCount() : total;
        }
        return total;
    }

    /**
     * Returns the list of {@link Entry} messages that are actually
     * visible in the current list
     *
     * @return Visible {@link Entry} objects
     */
    public List<Entry> getVisibleEntries() {
        List<Entry> list = new ArrayList<>();
        for (BaseMessageEntry entry : messages) {
            // Uses the same exclusion as countVisibleEntries; rows with a null entry list add
            // nothing.
            if (isCountableItem(entry) && entry.getEntries() != null) {
                list.addAll(entry.getEntries());
            }
        }
        return list;
    }

    /**
     * Determine if a specific list entry is an actual message or content item,
     * i.e. not a typing indicator, date separator or 'load more' item
     *
     * @param item A list entry that may be an actual message or not
     * @return <code>True</code> if the indicated item is a message or content item
     */
    private boolean isCountableItem(BaseMessageEntry item) {
        return !(item instanceof IsTypingEntry) && !(item instanceof DateSeparatorItem) && !(item instanceof LoadMoreEntry);
    }

    /**
     * Replaces the chat entry collection of this adapter with the indicated
     * data set
     *
     * @param entries collection of displayable chat entries
     */
    public void setMessages(final CopyOnWriteArrayList<BaseMessageEntry> entries) {
        ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "setMessages. size: " + entries.size());
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            // The swap happens on the UI thread; the call is dropped if the activity is gone or
            // finishing.
            fragment.getActivity().runOnUiThread(new SetMessagesRunnable(this, entries));
        }
    }

    /**
     * Find the list position of the 'unread messages' separator
     *
     * @return The index of the unread separator, or -1 if there is none
     */
    public int findUnreadSeparatorIndex() {
        // Returns the first unread separator only.
        synchronized (LOCK) {
            for (int i = 0; i < messages.size(); i++) {
                BaseMessageEntry entry = messages.get(i);
                if (entry.getViewType() == BaseMessageEntry.EntryType.MESSAGE_ENTRY_UNREAD_SEPARATOR.ordinal()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Adds the 'load more' separator item to the top of the
     * list. This allows the user to explicitly request old messages
     * on demand
     */
    public void addLoadMoreItem() {
        ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "addLoadMore.");
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                // Inserted at the top without a notification or a duplicate check.
                // insertDateSeparators then adds no leading separator.
                messages.add(0, new LoadMoreEntry(fragment));
        }
    }

    /**
     * Determine the total number of available content entries currently available
     * in the adapter's internal data list
     *
     * @return The total number of chat message/content entries
     */
    public long countAllEntries() {
        // Counts the entries of every row, separators included, as a long.
        long count = 0;
        synchronized (LOCK) {
            for (BaseMessageEntry prod_entry : messages) {
                count += prod_entry.getEntryCount();
            }
        }
        return count;
    }

    /**
     * Insert conversation date separators to the list items
     * where separation is needed
     *
     * @param entries The messages for the current conversation
     */
    List<BaseMessageEntry> insertDateSeparators(List<BaseMessageEntry> entries) {
        // Adds a leading date separator unless the list is empty or already starts with a date
        // separator or load-more item. The list is changed in place and the same list is returned.
        if (!entries.isEmpty() && !(entries.get(0) instanceof DateSeparatorItem) &&
                !(entries.get(0) instanceof LoadMoreEntry)) {
            BaseMessageEntry entryMessage = entries.get(0);
            Date firstMessageTimeStamp;
            // An unread separator uses its own display timestamp
            if (entryMessage instanceof UnreadSeparatorItem) {
                firstMessageTimeStamp = ((UnreadSeparatorItem) entryMessage).getDisplayTimestamp();
            } else {
                firstMessageTimeStamp = entryMessage.getEntryDate();
            }
            DateSeparatorItem entry = new DateSeparatorItem(fragment, normalizeToDayStart(firstMessageTimeStamp));
            ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "add new default message separator at index: 0 timestamp: " + entry.getFormattedDate());
            entries.add(0, entry);
        }

        // Compares neighbouring pairs starting at index 1, since index 0 is now a separator or
        // load-more item. A null date on either side skips the pair. For [A day1, B day1, C day2],
        // S1 is added at 0; the pair B,C then gives a negative difference and S2 lands at index 3,
        // giving [S1, A, B, S2, C].
        for (int i = 1; i < entries.size() - 1; i++) {
            BaseMessageEntry entry1 = entries.get(i);
            BaseMessageEntry entry2 = entries.get(i + 1);

            Date dateMessage1;
            // An unread separator uses its own display timestamp
            if (entry1 instanceof UnreadSeparatorItem) {
                dateMessage1 = ((UnreadSeparatorItem) entry1).getDisplayTimestamp();
            } else {
                dateMessage1 = entry1.getEntryDate();
            }

            Date dateMessage2;
            // An unread separator uses its own display timestamp
            if (entry2 instanceof UnreadSeparatorItem) {
                dateMessage2 = ((UnreadSeparatorItem) entry2).getDisplayTimestamp();
            } else {
                dateMessage2 = entry2.getEntryDate();
            }

            if (dateMessage1 != null && dateMessage2 != null) {
                int res = AppUtils.dayDifference(dateMessage1, dateMessage2);
                if (res < 0) {
                    DateSeparatorItem entry = new DateSeparatorItem(fragment, normalizeToDayStart(dateMessage2));
                    ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "add new message separator at index: " + i + " timestamp: " + entry.getFormattedDate());
                    // The pre-increment steps past the new separator, so the next pair compared is
                    // the later entry and the one after it.
                    entries.add(++i, entry);
                }
            }
        }
        return entries;
    }

    /**
     * Determine the position of a chat entry in the list
     *
     * @param item The list entry to search for
     * @return The associated index of the entry
     */
    public int indexOfItem(BaseMessageEntry item) {
        return messages.indexOf(item);
    }

    /**
     * Removes date separators that became redundant next to other
     * separator or typing items.
     */
    public void removeRedundantSeparators() {
        for (BaseMessageEntry message : messages) {
            removeSeparatorIfRedundant(message);
        }
    }

    /**
     * For a separator or typing item, checks its neighbours and removes
     * the previous item when it is an <b>unnecessary</b> separator
     *
     * @param item The list item whose neighbours are checked
     */
    private void removeSeparatorIfRedundant(BaseMessageEntry item) {
        // Only manage separator items here
        if ((item instanceof DateSeparatorItem) || (item instanceof IsTypingEntry)
                || (item instanceof UnreadSeparatorItem)) {
            // At the ends of the list the item itself stands in for the missing neighbour: at
            // index 0 prev is the item, and at the last index next is the item. This is how [...,
            // D1, D2] with D2 last loses D1, and [..., D, typing] loses D.
            int idx = indexOfItem(item);
            BaseMessageEntry prev = messages.get((idx - 1 == -1) ? idx : idx - 1);
            BaseMessageEntry next = messages.get((idx + 1 == messages.size()) ? idx : idx + 1);

            // If there are are two adjacent date separators, remove the first
            // If there is a date separator and "is typing" under it, remove the date
            // If there is an unread separator and "is typing" under it, remove the unread separator
            if (((prev instanceof DateSeparatorItem) && (next instanceof DateSeparatorItem)) ||
                    ((prev instanceof DateSeparatorItem) && (next instanceof IsTypingEntry)) ||
                    ((prev instanceof UnreadSeparatorItem) && (next instanceof IsTypingEntry))
                    ) {
                // Removes the previous neighbour by equality. The checked item is only removed
                // when it sits at index 0 and is therefore its own prev.
                messages.remove(prev);
            }
        }
    }

    /**
     * Rewinds the given Date to the start of its day in the default time zone. It changes that
     * Date object in place and does not make a copy. A null timestamp is logged and replaced with
     * the current time.
     */
    private Date normalizeToDayStart(Date timestamp) {
        if (timestamp == null) {
            ReportManagerAPI.error(ChatAdapter.class.getSimpleName(), "null timestamp acoording to config, creating dummy date");
            timestamp = new Date();
        }

        timestamp.setHours(0);
        timestamp.setMinutes(0);
        timestamp.setSeconds(0);

        // The remainder is negative for instants before the epoch, so it is shifted into 0..999.
        // For example, -1500 ms gives -500, which becomes 500, so the result is -2000 ms, a whole
        // second.
        int millisPassedInSecond = (int)(timestamp.getTime() % (1000));
        if(millisPassedInSecond < 0){
            millisPassedInSecond += 1000;
        }

        timestamp.setTime(timestamp.getTime() - millisPassedInSecond);

        return timestamp;
    }

    /**
     * Add or update a new {@link ChatMessageEntry ChatMessageEntry} item into the backing data set.
     * The item will eventually be added to the visual list
     *
     * @param chatEntry      The {@link ChatMessageEntry} data
     * @param scrollToBottom Force scroll to bottom on new message, regardless of user reading position
     * @param notify update view
     */
    public synchronized void updateOrAddMessage(final ChatMessageEntry chatEntry, final boolean scrollToBottom, final boolean notify) {
        ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "updateOrAddMessage. entry=" + ToStringHelper.toChatMessageEntryString(chatEntry) + "; scrollToBottom=" + scrollToBottom);
        // Once true, this flag stays true; it is only OR-ed here. It is set even when the update
        // below is dropped for a finishing activity.
        hasNewIncoming = hasNewIncoming || (!chatEntry.isDisplayed() && chatEntry.isIncoming());
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new UpdateOrAddMessageRunnable(this, chatEntry, scrollToBottom, notify));
        }
    }

    /**
     * Add or update a new {@link GroupChatMessageEntry ChatMessageEntry} item into the
     * backing data set.  The item will eventually be added to the visual list
     *
     * @param groupChatEntry The {@link GroupChatMessageEntry} data
     * @param scrollToBottom Force scroll to bottom on new message, regardless of user reading position
     * @param notify update view
     */
    public void updateOrAddGroupMessage(final GroupChatMessageEntry groupChatEntry, final boolean scrollToBottom, final boolean notify) {
        ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "updateOrAddGroupChatMessage. groupChatMessageEntry=" + ToStringHelper.toGroupChatMessageEntryString(groupChatEntry) + "; scrollToBottom=" + scrollToBottom);
        hasNewIncoming = hasNewIncoming || (!groupChatEntry.isDisplayed() && groupChatEntry.isIncoming());
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new UpdateOrAddGroupMessageRunnable(this, groupChatEntry, notify, scrollToBottom));
        }
    }

    /**
     * Add or update a new {@link ParticipantsEntry ParticipantsEntry} item into the
     * backing data set.  The item will eventually be added to the visual list
     *
     * @param entry The {@link ParticipantsEntry} data
     * @param scrollToBottom Force scroll to bottom on new message, regardless of user reading position
     */
    public void updateOrAddParticipantMessage(final Entry entry, final boolean scrollToBottom) {
        ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "updateOrAddGroupChatParticipantMessage. entry=" + entry);
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new GroupParticipantUpdateTask(this, entry, scrollToBottom));
        }
    }

    /**
     * Add or update a new {@link FileTransferEntry FileTransferEntry} item
     * into the backing data set.  The item will eventually be added to the visual
     * list
     *
     * @param ftEntry        The {@link FileTransferEntry} data
     * @param scrollToBottom Force scroll to bottom on new message, regardless of user reading position
     * @param notify update view
     */
    public void updateOrAddFileTransfer(final FileTransferEntry ftEntry, final boolean scrollToBottom, final boolean notify) {
        ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "updateOrAddFileTransfer. ftEntry=" + ToStringHelper.toFileTransferEntryString(ftEntry) + "; scrollToBottom=" + scrollToBottom);
        hasNewIncoming = hasNewIncoming || (!ftEntry.isDisplayed() && ftEntry.isIncoming());
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new FileTransferUpdateTask(this, ftEntry, scrollToBottom, notify));
        }
    }

    /**
     * Add or update vcard o chat messages list
     *
     * @param vCardSharingEntry {@link FileTransferEntry FileTransferEntry} item to be added
     * @param scrollToBottom Force scroll to bottom on new message, regardless of user reading position
     * @param notify update view
     */
    public void updateOrAddVCardShare(final FileTransferEntry vCardSharingEntry, final boolean scrollToBottom, final boolean notify) {
        ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "updateOrAddVCardShare. vCardSharingEntry=" + ToStringHelper.toFileTransferEntryString(vCardSharingEntry) + "; scrollToBottom=" + scrollToBottom);
        hasNewIncoming = hasNewIncoming || (!vCardSharingEntry.isDisplayed() && vCardSharingEntry.isIncoming());
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new VCardUpdateTask(this, vCardSharingEntry, scrollToBottom, notify));
        }
    }

    /**
     * Add or update a new {@link LocationEntry LocationEntry} item into the
     * backing data set.  The item will eventually be added to the visual list
     *
     * @param locationEntry  The {@link LocationEntry} data
     * @param scrollToBottom Force scroll to bottom on new message, regardless of user reading position
     * @param notify update view
     */
    public void updateOrAddLocation(final LocationEntry locationEntry, final boolean scrollToBottom, final boolean notify) {
        ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "updateOrAddLocation. locationEntry=" + ToStringHelper.toLocationEntryString(locationEntry) + "; scrollToBottom=" + scrollToBottom);
        hasNewIncoming = hasNewIncoming || (!locationEntry.isDisplayed() && locationEntry.isIncoming());
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new LocationUpdateTask(this, locationEntry, scrollToBottom, notify));
        }
    }

    /**
     * Searches upward from the last row for the place the message belongs. On a match, i holds
     * that row's index and the new row goes at i + 1. If nothing matches, i ends at -1, item is
     * left at the row at index 0 (null on an empty list), and the new row goes to the top.
     */
    void addMessage(ChatMessageEntry newMessage, boolean scrollUp, boolean notify) {
        ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "addMessage. newMessage=" + ToStringHelper.toChatMessageEntryString(newMessage));

        int entryIndex = -1;

        // Start search from the bottom of the list
        BaseMessageEntry item = null;
        int i;
        for (i = getCount() - 1; i >= 0; i--) {
            item = getItemAt(i);

            // Skip items holding our own pending message, which would give a false match
            if (isPendingDuplicate(newMessage, item)) {
                continue;
            }

            if (item.getEntries() != null) {
                entryIndex = item.compareEntry(newMessage);
                if (entryIndex >= 0) {
                    break;
                }
            } else if (item instanceof DateSeparatorItem) {
                // If "entry" is newer than the last item's ("current") timestamp, then it's a new entry.
                // Otherwise, need to continue the search.
                if (!newMessage.getHistoryTimestamp().before(((DateSeparatorItem) item).getDate())) {
                    // Here 1 only marks a hit; the insert position comes from i, not from
                    // entryIndex.
                    entryIndex = 1;
                    break;
                }

                // Reset in case we went all the way down to the date separator
                entryIndex = -1;
            }
        }

        // type 1: chat message
        int lastItemIndex = (newMessage.getType() == Entry.ENTRY_CHAT &&
                newMessage.getData().getState() != ChatMessage.State.STATE_PENDING &&
                newMessage.getData().getState() != ChatMessage.State.STATE_SENDING &&
                entryIndex >= 0) ? i : -1;

        boolean newMessageAdded = false;

        // Check if we need to change cluster because new entry is older than last item
        // do not change cluster group when message is still sending
        if (lastItemIndex != -1 && getCount() > lastItemIndex + 1) {
            // Splitting is tried only for a chat message (type 1) past pending and sending that
            // found a match. It also requires the row after the match to hold more than one entry,
            // with the message's history order strictly between that row's last and first entries.
            BaseMessageEntry nextItem = messages.get(lastItemIndex + 1);
            // do not break cluster without need
            if (nextItem.getEntryCount() > 1) {

                Entry firstEntry = nextItem.getEntries().get(0);
                Entry lastEntry = nextItem.getEntries().get(nextItem.getEntryCount() - 1);
                if (newMessage.getHistoryOrder() > lastEntry.getHistoryOrder() && newMessage.getHistoryOrder() < firstEntry.getHistoryOrder()) {
                    List<Entry> nextItemEntries = new ArrayList<>();
                    nextItemEntries.add(newMessage);
                    // sort list with new entry on proper order
                    for (int i1 = 0; i1 < nextItem.getEntryCount(); i1++) {
                        for (int j = 0; j <= nextItemEntries.size(); j++) {
                            if (j == nextItemEntries.size() || nextItem.getEntries().get(i1).getHistoryOrder() <= nextItemEntries.get(j).getHistoryOrder()) {
                                nextItemEntries.add(j, nextItem.getEntries().get(i1));
                                break;
                            }
                        }
                    }

                    // The row is removed and its entries are re-added one by one through
                    // updateOrAddMessage. Each re-add is posted to the UI thread, so they reappear
                    // only after this call returns.
                    messages.remove(lastItemIndex + 1);

                    for (int i1 = 0; i1 < nextItemEntries.size(); i1++) {
                        updateOrAddMessage((ChatMessageEntry) nextItemEntries.get(i1), scrollUp, notify);
                    }

                    newMessageAdded = true;
                }
            }
        }

        // Merging needs a chat or group chat message, an item grouped with it, and merging
        // enabled. A preview with a YouTube link always gets a row of its own.
        if (!newMessageAdded) {
            // types 1 and 8: chat and group chat messages
            if ((newMessage.getType() == Entry.ENTRY_CHAT || newMessage.getType() == Entry.ENTRY_GROUP_CHAT)
                && item != null && item.isGroupedWithPrevious(newMessage)
                && !YoutubeClient.isYoutubeUrl(newMessage.getTextPreview())
                && mergeEnabled) {
                // Merge this message with the current item
                ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "concatenate message: " + newMessage.getTextPreview() + " type: " + item);
                item.insertSorted(newMessage);
                if (notify) {
                    notifyDataSetChanged();
                }

            } else {
                BaseMessageEntry message = MessageEntryBuilder.createMessageEntry(fragment, newMessage);
                // A null result from the builder drops the message.
                if (message != null) {
                    insertItem(message, entryIndex >= 0 ? i + 1 : 0);
                    if (notify) {
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * On an empty list, a builder item made from a null entry list is added first, so index -1
     * puts the new row before that last item. An index past the end is logged and the row dropped,
     * yet separators are still rebuilt.
     */
    void insertItem(BaseMessageEntry chatItem, int index) {
        if (getCount() == 0) {
            messages.add(MessageEntryBuilder.createMessageEntry(fragment, (List<Entry>)null));
        }
        if (index == -1) {
            messages.add(getCount() - 1, chatItem);
        } else if (index > getCount()) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, ChatAdapter.class.getSimpleName(), "Message index out of bound index=" + index + ";count=" + getCount());
        } else {
            // Index 0 moves to 1 when a date separator leads, keeping the separator on top.
            index = (index == 0 && messages.get(0) instanceof DateSeparatorItem) ? index + 1 : index;
            messages.add(index, chatItem);
        }

        // Separators are recomputed over the whole list after every insert.
        messages = insertDateSeparators(messages);
    }

    /**
     * Remove the specified message from the backing data, together with
     * date separators left without messages.
     *
     * @param item The chat entry or entry wrapper to remove
     */
    public synchronized void removeItem(BaseMessageEntry item) {
        int index = messages.indexOf(item);
        if (index != -1) {
            // A message between two date separators was the only one of its day, so its separator
            // goes too. Removing index first leaves index - 1 still pointing at that separator.
            if (index > 0 && messages.get(index - 1) instanceof DateSeparatorItem &&
                    index + 1 < messages.size() && messages.get(index + 1) instanceof DateSeparatorItem) {
                // Remove this message and the previous date separator
                messages.remove(index);
                messages.remove(index - 1);
            } else {
                // Remove only the message
                messages.remove(index);
            }
        }

        // Remove previous date separator "dangling" at end
        if (messages.size() > 1 && messages.get(messages.size() - 2) instanceof DateSeparatorItem
                && !(isCountableItem(messages.get(messages.size() - 1)) && messages.get(messages.size() - 1).getEntryCount() > 0)) {
            // A date separator in the second-to-last slot is dropped unless the last item is a message row.
            // No notification is sent here.
            messages.remove(messages.size() - 2);
        }
    }

    /**
     * Removes a set of chat messages from the current data
     * list.
     *
     * @param entriesToRemove The local entry models to remove
     */
    public synchronized void removeItems(Set<BaseMessageEntry> entriesToRemove) {
        // Matches by equality; separators are left in place and no notification is sent.
        messages.removeAll(entriesToRemove);
    }

    /**
     * Remove the message entries having identifier present in the list
     *
     * @param ids messages to delete
     */
    public synchronized void removeMessagesByNetworkId(List<String> ids) {

        // Matching runs on a flat snapshot of all entries; the matching entries are removed later
        // on the UI thread.
        List<Entry> savedEntries = collectAllEntries();
        List<Entry> entries = new ArrayList<>();

        for (int i = 0; i < ids.size(); i++) {
            String networkId = ids.get(i);
            // Null or empty ids are skipped.
            if (TextUtils.isEmpty(networkId)) {
                continue;
            }

            for (int j = 0; j < savedEntries.size(); j++) {
                Entry entry = savedEntries.get(j);
                // Type codes follow the casts: 8 group chat, 1 chat, 2, 128, 256 and 512 file
                // transfer, 16 and 2048 location. Any other type is logged once per id checked.
                switch (entry.getType()) {
                    case Entry.ENTRY_GROUP_CHAT:
                        if (((GroupChatMessageEntry) entry).getData().getNetworkId().equals(networkId)) {
                            entries.add(entry);
                        }
                        break;

                    case Entry.ENTRY_CHAT:
                        if (((ChatMessageEntry) entry).getData().getNetworkId().equals(networkId)) {
                            entries.add(entry);
                        }
                        break;

                    case Entry.ENTRY_FILE_TRANSFER:
                    case Entry.ENTRY_GROUP_FT:
                    case Entry.ENTRY_IMAGE_SHARE:
                    case Entry.ENTRY_VIDEO_SHARE:
                        if (((FileTransferEntry) entry).getData().getNetworkId().equals(networkId)) {
                            entries.add(entry);
                        }
                        break;

                    case Entry.ENTRY_LOCATION:
                    case Entry.ENTRY_GROUP_LOCATION:
                        if (((LocationEntry) entry).getData().getNetworkId().equals(networkId)) {
                            entries.add(entry);
                        }
                        break;

                    default:
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, ChatAdapter.class.getSimpleName(), "removeMessageEntry: Unhandled file entry" + entry.getType());
                        break;
                }
            }
        }

        removeEntriesOnUi(entries);
    }

    private synchronized void removeEntriesOnUi(final List<Entry> entries) {
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            // Runs later on the UI thread; nothing happens if the activity is gone or finishing.
            fragment.getActivity().runOnUiThread(new EntryBatchUpdateTask(this, entries));
        }
    }

    /**
     * An incoming entry shows the rollout instead of moving the list while the user reads older
     * rows. The second scroll argument is true only for outgoing entries.
     */
    void scrollForEntry(Entry entry) {
        // Incoming entries show the rollout unless the list is already at the bottom
        if (entry.isIncoming() && !fragment.isListAtBottom()) {
            fragment.showNewMessageRollout();
        } else {
            fragment.scrollConversation(ChatEnums.ConversationScrollTarget.SCROLL_CONVERSATION_TO_BOTTOM,
                                        !entry.isIncoming());
        }
    }

    /**
     * Merges the row at position into the row above when they group. It then merges the following
     * row into the survivor when that row's first entry is a chat message (type 1) that groups.
     * The row at position must hold at least one entry.
     */
    void mergeSeparatorsAt(Position position) {
        if (position.getIndex() == 0) {
            // Index is zero, no previous item to merge with
            return;
        }

        BaseMessageEntry mergePosEntry = messages.get(position.getIndex());
        BaseMessageEntry previousEntry = messages.get(position.getIndex() - 1);
        boolean merged = false;

        // Merge if previous entry grouped with current or new entry @ position
        if (previousEntry.isGroupedWithPrevious(mergePosEntry.getEntries().get(0)) && mergeEnabled) {
            for(Entry entry : mergePosEntry.getEntries()){
                previousEntry.insertSorted(entry);
            }
            messages.remove(position.getIndex());
            merged = true;
        }

        // Check next entry
        BaseMessageEntry next = ((position.getIndex() + (merged ? 0 : 1)) < messages.size()) ?
                messages.get((position.getIndex() + (merged ? 0 : 1))) : null;
        // After a merge, the row at position was removed and the following one moved up, so next
        // came from the same index. Otherwise it came from index + 1. It is null past the end.
        if (next != null) {
            List<Entry> entries = next.getEntries();
            if (entries != null && entries.size() > 0) {
                Entry firstEntry = entries.get(0);
                mergePosEntry = merged ? previousEntry : mergePosEntry;
                // type 1: chat message
                if (firstEntry != null && firstEntry.getType() == Entry.ENTRY_CHAT &&
                        mergePosEntry.isGroupedWithPrevious(firstEntry) && mergeEnabled) {
                    // Add the current message at the entry position
                    for(Entry entry : next.getEntries()){
                        mergePosEntry.insertSorted(entry);
                    }
                    int pos = (position.getIndex() + (merged ? 0 : 1));
                    messages.remove(pos);
                }
            }
        }
    }

    /**
     * True only when the new message is outgoing and past pending and sending, and the row's first
     * entry is an outgoing chat message still pending.
     */
    private boolean isPendingDuplicate(ChatMessageEntry entry, BaseMessageEntry item) {
        if (!entry.isIncoming() && entry.getData().getState() != ChatMessage.State.STATE_PENDING &&
                entry.getData().getState() != ChatMessage.State.STATE_SENDING) {
            if (item.getEntries() != null && !item.getEntries().isEmpty()) {
                Entry e = item.getEntries().get(0);
                // type 1: chat message
                if (e.getType() == Entry.ENTRY_CHAT) {
                    ChatMessage m = ((ChatMessageEntry) e).getData();
                    return !m.getIncoming() && m.getState() == ChatMessage.State.STATE_PENDING;
                }
            }
        }
        return false;
    }

    /**
     * Update the date separator items in this list
     */
    public synchronized void updateSeparators() {
        ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "start to update separators");
        if (messages == null) {
            ReportManagerAPI.error(ChatAdapter.class.getSimpleName(), "null message list");
            return;
        }

        // Only adds missing separators; no notification is sent.
        messages = insertDateSeparators(messages);
    }

    /**
     * Iterate in reverse order over the adapter data and try to find the associated
     * {@link Entry entry} position in the adapter.
     *
     * @param entry The {@link Entry Entry} to search for in the adapter
     * @param type   The {@link Entry Entry} type as defined in {@link Entry Entry} class
     * @return The position tuple. This object is marked as invalid if no entry is found
     */
    Position findEntryPosition(Entry entry, int type) {
        // Scans rows from the bottom up and entries within each row from the front, returning the
        // first hit. Callers pass entry's own type, as the participant casts below assume both
        // entries are of that type.
        List<Entry> entries;
        for (int i = getCount() - 1; i >= 0; i--) {
            entries = messages.get(i).getEntries();
            if (entries == null || entries.isEmpty()) {
                continue;
            }

            for (int j = 0; j < entries.size(); j++) {
                Entry entry1 = entries.get(j);
                if (entry1.getType() != type) {
                    continue;
                }

                // Hit!
                if (entry1.getId() == entry.getId()) {
                    // For participant entries (type 64) the timestamps must match too
                    if (entry.getType() == Entry.ENTRY_PARTICIPANTS) {
                        // For participant entries an id match alone is not a hit; the timestamps
                        // must also be equal, otherwise the search goes on.
                        ParticipantsEntry thisEntry = (ParticipantsEntry) entry;
                        ParticipantsEntry otherEntry = (ParticipantsEntry) entry1;

                        if (otherEntry.getTimestamp().equals(thisEntry.getTimestamp())) {
                            return new Position(i, j);
                        }

                        // Check next entry
                        continue;
                    }

                    return new Position(i, j);
                }
            }
        }

        // Invalid position
        return new Position(-1, -1);
    }

    /**
     * Collect all entries from all messages
     *
     * @return {@link Entry} object collection
     */
    private List<Entry> collectAllEntries() {
        // Entries come in list order; rows with no entry list are skipped.
        List<Entry> allEntries = new ArrayList<>();
        List<Entry> single;
        for (BaseMessageEntry item : messages) {
            single = item.getEntries();
            if (single != null) {
                for (Entry entry : single) {
                    allEntries.add(entry);
                }
            }
        }

        return allEntries;
    }

    /**
     * Recycles the items at all visible positions
     */
    public void onPause() {
        // Recycles with true every row between the first and last visible positions; positions
        // past the end are skipped.
        ReportManagerAPI.debug(ChatAdapter.class.getSimpleName(), "onPause");
        for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
            BaseMessageEntry entry = getItemAt(i);
            if (entry != null) {
                entry.recycle(true);
            }
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null && view.getParent() != null) {
            // Only views still attached to a parent are looked up. Rows are recycled with false
            // here, unlike the true used by clearAll and markVisibleAsRead.
            BaseMessageEntry entry = getItemAt(listView.getPositionForView(view));
            if (entry != null) {
                entry.recycle(false);
            }
        }
    }

    /**
     * This class manages individual message positions in the list adapter.
     */
    static class Position {
        /**
         * offset is the entry's place inside the row's entry list; -1 in either field marks an
         * invalid position.
         */
        private int index, offset;

        /**
         * Creates a new position with specified index and offset
         *
         * @param index  The position of the message in the adapter
         * @param offset The offset of entry inside component message
         */
        public Position(int index, int offset) {
            this.index = index;
            this.offset = offset;
        }

        /**
         * Gets the position index of message in the adapter
         * @return position index
         */
        public int getIndex() {
            return index;
        }

        /**
         * Gets the offset position of entry inside component message
         * @return offset position
         */
        public int getOffset() {
            return offset;
        }

        /**
         * Indicate if this position points to an actual {@link Entry entry}
         *
         * @return {@code True} if both index and offset are set,
         * <code>False</code> for an invalid position
         */
        public boolean isValid() {
            return index != -1 && offset != -1;
        }

        @Override
        public String toString() {
            // For example, index 3 with offset 0 prints "3;0".
            return index + ";" + offset;
        }
    }

    /**
     * Caches file transfer attachments off the UI thread through the fragment, then notifies on
     * the UI thread when asked.
     */
    class FileTransferTask extends AsyncTask<FileTransferEntry, Void, Void> {

        private boolean notifyOnComplete;

        protected FileTransferTask(boolean notify) {
            notifyOnComplete = notify;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            notifyIfRequested(aVoid);
        }

        @Override
        protected Void doInBackground(FileTransferEntry... entries) {
            return processTransfers(entries);
        }

        protected Void processTransfers(FileTransferEntry... entries) {
            // Does nothing without a fragment or with no entries.
            if (fragment == null || entries.length == 0) {
                return null;
            }

            boolean update = false;
            for(FileTransferEntry entry : entries) {
                update |= fragment.cacheAttachment(entry);
            }

            return null;
        }

        protected void notifyIfRequested(Void aVoid) {
            // onPostExecute runs on the UI thread, where notifying the list is allowed.
            if (notifyOnComplete) {
                notifyDataSetChanged();
            }
        }
    }
}
