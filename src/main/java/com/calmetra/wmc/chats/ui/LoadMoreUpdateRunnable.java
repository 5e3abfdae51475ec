package com.calmetra.wmc.chats.ui;

import java.util.List;

import obfuscated.RecentController;
import obfuscated.RecentEntry;
import obfuscated.RecentLoadMoreItem;

/**
 * Appends a page of loaded entries and keeps the single load-more row at the end.
 */
class LoadMoreUpdateRunnable implements Runnable {

    final ChatListFragment fragment;
    final List participants;

    LoadMoreUpdateRunnable(ChatListFragment fragment, List participants) {
        this.fragment = fragment;
        this.participants = participants;
    }

    @Override
    public void run() {
        // remove all LOAD_MORE items, going backwards so the remaining indexes stay valid
        RecentEntry entry;
        for (int i = fragment.chatAdapter.getCount()-1; i >= 0; i--) {
            entry = fragment.chatAdapter.getEntryAt(i);
            // Compared by ordinal because getViewType returns an int.
            if (entry.getViewType() == RecentEntry.EntryType.RECENT_ENTRY_LOAD_MORE.ordinal()) {
                fragment.chatAdapter.deleteEntryAt(i);
            }
        }

        // add data set entries
        fragment.chatAdapter.addItems(participants);

        // re-add LOAD_MORE item if page size has been reached - which means that there may be more entries to load
        if (participants.size() >= RecentController.PAGE_SIZE) {
            // A short page ends paging. No load-more row is added, and chatListItem keeps its
            // previous value.
            fragment.chatListItem = new RecentLoadMoreItem(fragment);
            fragment.chatAdapter.addItem(fragment.chatListItem);
        }
        fragment.flushPendingEntries();
        fragment.updateStatusView();
        fragment.refreshActionBar();
    }
}
