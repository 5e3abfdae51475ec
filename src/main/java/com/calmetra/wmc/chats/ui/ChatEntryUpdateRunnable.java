package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.Entry;

/**
 * Runnable that applies an entry update to the chat list and refreshes the status view.
 */
class ChatEntryUpdateRunnable implements Runnable {
    final ChatListFragment fragment;
    final Entry entry;

    ChatEntryUpdateRunnable(ChatListFragment fragment, Entry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    /**
     * The list is updated before the status view, so the status reflects the new entry.
     */
    @Override
    public void run() {
        fragment.updateChatEntry(this.entry, this.fragment);
        fragment.updateStatusView();
    }
}
