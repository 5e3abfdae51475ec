/*
 * Replaces the adapter's whole message list on the UI thread. Each old row is recycled, separators
 * are inserted into the new messages, and a fresh IsTypingEntry is appended as the last row before
 * the redraw. Nothing happens once the fragment has no activity.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.object.IsTypingEntry;

import java.util.concurrent.CopyOnWriteArrayList;

class SetMessagesRunnable implements Runnable {

    final ChatAdapter adapter;
    final CopyOnWriteArrayList messages;

    SetMessagesRunnable(ChatAdapter chatAdapter, CopyOnWriteArrayList copyOnWriteArrayList) {
        adapter = chatAdapter;
        messages = copyOnWriteArrayList;
    }

    @Override
    public void run() {
        if (adapter.fragment.getActivity() == null) {
            return;
        }
        // Old rows are recycled while they are still reachable through the adapter, before the
        // list reference is swapped.
        for (int i = 0; i < adapter.messages.size(); i++) {
            BaseMessageEntry item = adapter.getItemAt(i);
            if (item != null) {
                item.recycle(true);
            }
        }
        adapter.messages = adapter.insertDateSeparators(messages);
        // The typing row always sits after the newest message.
        adapter.messages.add(new IsTypingEntry(adapter.fragment));
        ReportManagerAPI.debug("ChatAdapter", "set messages conversation messages size: " + adapter.messages.size());
        adapter.notifyDataSetChanged();
    }
}
