package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.URI;

/**
 * Updates the unread count of the entry for uri in the chat adapter.
 */
class ItemTimeUpdateRunnable implements Runnable {

    final ChatListFragment fragment;
    final URI uri;
    final long time;

    ItemTimeUpdateRunnable(ChatListFragment fragment, URI uri, long time) {
        this.fragment = fragment;
        this.uri = uri;
        this.time = time;
    }

    @Override
    public void run() {
        fragment.chatAdapter.updateEntryUnreadCount(uri, time);
    }
}
