/*
 * Adds or refreshes one file-transfer entry in the chat adapter's message rows. While history is
 * loading, the entry is only queued on the fragment. Otherwise, a transferred non-sticker file is
 * registered with the storage manager and the adapter's FileTransferTask is started. The entry
 * then either replaces its existing row or is inserted at a position found by scanning the rows
 * from the end. Notifying and scrolling happen last, and only when their flags ask for them.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.object.FileTransferStickerEntry;
import com.calmetra.wmc.chats.object.MessageEntryBuilder;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.FileTypes;

class FileTransferUpdateTask implements Runnable {

    final ChatAdapter adapter;
    final FileTransferEntry entry;
    final boolean scrollOnDone;
    final boolean notifyOnChange;

    FileTransferUpdateTask(ChatAdapter adapter,
                           FileTransferEntry entry,
                           boolean scrollOnDone,
                           boolean notifyOnChange) {
        this.adapter = adapter;
        this.entry = entry;
        this.scrollOnDone = scrollOnDone;
        this.notifyOnChange = notifyOnChange;
    }

    @Override
    public void run() {
        int comparison;
        // During history loading the row list is not touched; the fragment holds the entry
        // instead, and scrolling still happens if it was requested.
        if (adapter.fragment.isLoadingHistory()) {
            adapter.fragment.addPendingEntry(entry);
            if (scrollOnDone) {
                adapter.scrollForEntry(entry);
            }
            return;
        }

        // transferred files, except stickers, are handed to the storage manager
        if (!FileTypes.isSticker(entry.getData().getFileType()) &&
                entry.getData().getState() == FileTransferInfo.State.FT_STATE_TRANSFERRED) {
            StorageManager.getInstance().registerFile(FileStore.fullpath(entry.getData().getFilePath()));
        }

        ChatAdapter.Position info = adapter.findEntryPosition(entry, Entry.ENTRY_FILE_TRANSFER);
        ReportManagerAPI.debug("ChatAdapter", "updateOrAddFileTransfer. messageInfo=" + info);

        // Started before the list is changed, whether or not the entry already has a row, and
        // notifyOnChange is passed on to it.
        adapter.new FileTransferTask(notifyOnChange).execute(entry);

        if (!info.isValid()) {
            // search backwards for the insertion place based on the items already in the list
            comparison = -1;
            int insertPlace = adapter.getCount() - 1;
            // Rows whose getEntries() is null are skipped. Example: with three rows, if row 2
            // compares below the entry and row 1 above it, the loop stops at insertPlace 1 and the
            // new row goes to index 2. If every row compares below, insertPlace ends at -1 and
            // comparison stays negative, giving index 0.
            for (; insertPlace >= 0; insertPlace--) {
                BaseMessageEntry listEntry = adapter.getItemAt(insertPlace);
                if (listEntry.getEntries() != null) {
                    comparison = listEntry.compareEntry(entry);
                    if (comparison < 0) {
                        continue;
                    } // if less continue searching
                    break; // if found, exit
                }
            }
            // entry must be added to the list
            if (entry.getType() == Entry.ENTRY_FILE_TRANSFER) {
                FileTransferInfo fileData = entry.getData();
                if (FileTypes.isSticker(fileData.getFileType())) {
                    ReportManagerAPI.debug("ChatAdapter", "update or add file transfer, new sticker, force animation: " + fileData.isIncoming());
                    // Sticker rows are always built with the flag set, whatever the comparison
                    // result.
                    adapter.insertItem(MessageEntryBuilder.createMessageEntryWithFlag(adapter.fragment, entry, true), comparison < 0 ? 0 : insertPlace + 1);
                } else {
                    ReportManagerAPI.debug("ChatAdapter", "update or add file transfer: " + entry.isIncoming());
                    // The flag is set when the row found compares above the entry or the list
                    // holds at most one row; getCount is read before the insert.
                    adapter.insertItem(MessageEntryBuilder.createMessageEntryWithFlag(adapter.fragment, entry,
                            comparison > 0 || adapter.getCount() == 1 || adapter.getCount() == 0), comparison < 0 ? 0 : insertPlace + 1);
                }
            } else {
                ReportManagerAPI.debug("ChatAdapter", "update or add file transfer: " + entry.isIncoming());
                adapter.insertItem(MessageEntryBuilder.createMessageEntryWithFlag(adapter.fragment, entry,
                        comparison > 0 || adapter.getCount() == 1 || adapter.getCount() == 0), comparison < 0 ? 0 : insertPlace + 1);
            }
        } else {
            // entry exists: replace the item at its position
            BaseMessageEntry listEntry = adapter.messages.get(info.getIndex());
            // Whether the rebuilt row is treated as a sticker depends on the existing row's class,
            // not on the entry's file type.
            boolean isSticker = (listEntry != null) && (listEntry instanceof FileTransferStickerEntry);
            BaseMessageEntry item = isSticker
                    ? MessageEntryBuilder.createMessageEntryWithFlag(adapter.fragment, entry, true)
                    : MessageEntryBuilder.createMessageEntry(adapter.fragment, entry);

            // If the builder returns null, the old row is kept unchanged.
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
