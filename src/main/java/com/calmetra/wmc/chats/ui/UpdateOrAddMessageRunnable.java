package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.ReportManagerAPI;

/**
 * Applies a chat message to the adapter. While history is loading, the entry is parked on the
 * fragment as pending. Otherwise an existing entry is overwritten in place and its separators
 * re-merged, unless a pending or sending copy is being superseded. In that case the copy is
 * removed and the message re-added through addMessage, the same path used for new messages.
 */
class UpdateOrAddMessageRunnable implements Runnable {

    final ChatAdapter adapter;
    final ChatMessageEntry entry;
    final boolean scroll;
    final boolean notify;

    UpdateOrAddMessageRunnable(ChatAdapter chatAdapter, ChatMessageEntry chatMessageEntry, boolean scroll, boolean notify) {
        adapter = chatAdapter;
        entry = chatMessageEntry;
        this.scroll = scroll;
        this.notify = notify;
    }

    @Override
    public void run() {
        // During a history load the adapter is not touched. The entry is queued on the fragment,
        // and only a scroll request is honoured.
        if (adapter.fragment.isLoadingHistory()) {
            adapter.fragment.addPendingEntry(entry);
            if (scroll) {
                adapter.scrollForEntry(entry);
                return;
            }
            return;
        }
        ChatAdapter.Position position = adapter.findEntryPosition(entry, Entry.ENTRY_CHAT);
        ReportManagerAPI.debug("ChatAdapter", "updateOrAddMessage. messageInfo=" + position);
        if (position.isValid()) {
            // Only a message that has left the pending and sending states can supersede such a
            // copy.
            if (entry.getData().getState() != ChatMessage.State.STATE_PENDING
                    && entry.getData().getState() != ChatMessage.State.STATE_SENDING) {
                Entry existing = adapter.messages.get(position.getIndex()).getEntries()
                        .get(position.getOffset());
                // A sent message replaces its pending/sending copy, which is re-added in order.
                if (existing instanceof ChatMessageEntry && (((ChatMessageEntry) existing).getData().getState()
                        == ChatMessage.State.STATE_PENDING
                        || ((ChatMessageEntry) existing).getData().getState() == ChatMessage.State.STATE_SENDING)) {
                    // If the copy is its row's only entry the whole row goes. Otherwise only that
                    // entry leaves the group.
                    if (adapter.messages.get(position.getIndex()).getEntries().size() == 1) {
                        adapter.messages.remove(position.getIndex());
                    } else {
                        adapter.messages.get(position.getIndex()).getEntries().remove(position.getOffset());
                    }
                    // addMessage receives the scroll flag itself, so returning here skips the
                    // trailing scroll.
                    adapter.addMessage(entry, scroll, notify);
                    return;
                }
            }
            // Reached by updates still pending or sending, or by updates to entries that were not
            // pending or sending. Either way the entry is overwritten in place.
            adapter.messages.get(position.getIndex()).getEntries().set(position.getOffset(), entry);
            adapter.mergeSeparatorsAt(position);
            if (notify) {
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.addMessage(entry, scroll, notify);
        }
        // Runs after an in-place update and after adding a new message.
        if (scroll) {
            adapter.scrollForEntry(entry);
        }
    }
}
