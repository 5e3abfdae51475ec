/*
 * Adds or refreshes one FileTransferEntry among the chat adapter's message rows. While history is
 * loading, it is only queued on the fragment. Otherwise, its existing row is replaced, or a new
 * row is inserted after the last row, from the end, that compares equal to or above it. The list
 * is then notified and scrolled if the flags ask for it.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.object.MessageEntryBuilder;

class VCardUpdateTask implements Runnable {

    final ChatAdapter adapter;
    final FileTransferEntry entry;
    final boolean scrollOnDone;
    final boolean notifyOnChange;

    VCardUpdateTask(ChatAdapter adapter, FileTransferEntry entry, boolean scrollOnDone, boolean notifyOnChange) {
        this.adapter = adapter;
        this.entry = entry;
        this.scrollOnDone = scrollOnDone;
        this.notifyOnChange = notifyOnChange;
    }

    @Override
    public void run() {
        int comparison;
        if (adapter.fragment.isLoadingHistory()) {
            adapter.fragment.addPendingEntry(entry);
            if (scrollOnDone) {
                adapter.scrollForEntry(entry);
            }
            return;
        }
        // The lookup uses the file-transfer type because the entry is a FileTransferEntry. Unlike
        // FileTransferUpdateTask, no storage registration or FileTransferTask runs here.
        ChatAdapter.Position info = adapter.findEntryPosition(entry, Entry.ENTRY_FILE_TRANSFER);
        ReportManagerAPI.debug("ChatAdapter", "updateOrAddVCardShare. messageInfo=" + info);

        if (!info.isValid()) {
            // search backwards for the insertion place based on the items already in the list
            comparison = -1;
            int insertPlace = adapter.getCount() - 1;
            // Example with four rows: if row 3 compares below the entry and row 2 compares equal,
            // the scan stops at insertPlace 2 and the new row is inserted at index 3.
            for (; insertPlace >= 0; insertPlace--) {
                BaseMessageEntry listEntry = adapter.getItemAt(insertPlace);
                if (listEntry.getEntries() != null) {
                    comparison = listEntry.compareEntry(entry);
                    if (comparison == 0) {
                        break;
                    } // if found, exit
                    if (comparison > 0) {
                        break;
                    }
                }
            }

            // entry must be added to the list
            adapter.insertItem(MessageEntryBuilder.createMessageEntry(adapter.fragment, entry), comparison < 0 ? 0 : insertPlace + 1);
        } else {
            BaseMessageEntry item = MessageEntryBuilder.createMessageEntry(adapter.fragment, entry);
            // If the builder returns null, the old row stays.
            if (item != null) {
                adapter.messages.set(info.getIndex(), item);
            }
        }

        if (notifyOnChange) {
            adapter.notifyDataSetChanged();
        }
        if (scrollOnDone) {
            adapter.scrollForEntry(entry);
        }
    }
}
