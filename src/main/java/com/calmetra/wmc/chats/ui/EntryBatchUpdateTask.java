/*
 * Removes a batch of entries from the chat adapter's message rows, dropping a whole row when it
 * holds only that entry, and refreshes the list once at the end.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.Entry;
import com.calmetra.wmc.chats.object.BaseMessageEntry;

import java.util.List;

class EntryBatchUpdateTask implements Runnable {

    final ChatAdapter adapter;
    final List entries;

    EntryBatchUpdateTask(ChatAdapter adapter, List entries) {
        this.adapter = adapter;
        this.entries = entries;
    }

    @Override
    public void run() {
        for (Entry entry : (List<Entry>) entries) {
            // The position is looked up afresh for each entry, so removals made earlier in this
            // loop cannot leave it holding a stale index.
            ChatAdapter.Position info = adapter.findEntryPosition(entry, entry.getType());
            if (info.isValid()) {
                BaseMessageEntry listEntry = adapter.messages.get(info.getIndex());
                if (listEntry.getEntryCount() == 1) {
                    adapter.messages.remove(info.getIndex());
                } else {
                    listEntry.removeEntry(info.getOffset());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
