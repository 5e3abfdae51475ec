package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.object.MessageEntryBuilder;
import com.calmetra.wmc.social.YoutubeClient;

/**
 * Applies a group chat message to the adapter. An existing entry is replaced in place and its
 * separators re-merged. Otherwise the rows are scanned from the end for the last one the entry
 * sorts at or after. The entry is then merged into that row, or wrapped in a new row inserted just
 * after it, or at the top if none is found. Redraw and scroll follow the notify and scroll flags.
 */
class UpdateOrAddGroupMessageRunnable implements Runnable {

    final ChatAdapter adapter;
    final GroupChatMessageEntry entry;
    final boolean notify;
    final boolean scroll;

    UpdateOrAddGroupMessageRunnable(ChatAdapter chatAdapter, GroupChatMessageEntry groupChatMessageEntry, boolean notify, boolean scroll) {
        adapter = chatAdapter;
        entry = groupChatMessageEntry;
        this.notify = notify;
        this.scroll = scroll;
    }

    @Override
    public void run() {
        ChatAdapter.Position position = adapter.findEntryPosition(entry, Entry.ENTRY_GROUP_CHAT);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatAdapter", "updateOrAddGroupChatMessage info=" + position);
        if (position.isValid()) {
            // Position gives both the row index and the entry's offset inside that row's grouped
            // entries.
            adapter.messages.get(position.getIndex()).getEntries().set(position.getOffset(), entry);
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatAdapter", "checkUpdateMessageConcate info=" + position);
            adapter.mergeSeparatorsAt(position);
            if (notify) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // i stays negative when no row compares at or before the entry. That sends the new row
            // to index 0.
            int i = -1;
            int count = adapter.getCount() - 1;
            BaseMessageEntry item = null;
            // Find the last item the new entry sorts after.
            for (; count >= 0; count--) {
                item = adapter.getItemAt(count);
                // Rows whose entry list is null are skipped by the scan.
                if (item.getEntries() != null) {
                    i = item.compareEntry(entry);
                    // Example: with 10 rows and a break at row 7, a new row is inserted at 8.
                    if (i == 0 || i > 0) {
                        break;
                    }
                }
            }
            // Merging needs all of these: a group chat entry, a scanned row, isGroupedWithPrevious
            // true, a preview that YoutubeClient does not call a video link, and mergeEnabled.
            if (entry.getType() == Entry.ENTRY_GROUP_CHAT && item != null && item.isGroupedWithPrevious(entry) && !YoutubeClient
                    .isYoutubeUrl(entry.getTextPreview()) && adapter.mergeEnabled) {
                ReportManagerAPI.debug("ChatAdapter", "concatenate message: " + entry.getTextPreview() + " type: " + item);
                item.insertSorted(entry);
                if (notify) {
                    adapter.notifyDataSetChanged();
                }
                if (scroll) {
                    adapter.scrollForEntry(entry);
                }
                return;
            }
            // When the builder returns null no row is added, but the scroll request still runs.
            BaseMessageEntry createMessageEntry = MessageEntryBuilder.createMessageEntry(adapter.fragment, entry);
            if (createMessageEntry != null) {
                adapter.insertItem(createMessageEntry, i >= 0 ? count + 1 : 0);
                if (notify) {
                    adapter.notifyDataSetChanged();
                }
            }
            if (scroll) {
                adapter.scrollForEntry(entry);
            }
        }
    }
}
