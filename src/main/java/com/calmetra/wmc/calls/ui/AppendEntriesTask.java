package com.calmetra.wmc.calls.ui;

import java.util.List;

import obfuscated.RecentController;
import obfuscated.RecentEntry;
import obfuscated.RecentLoadMoreItem;

/**
 * Runnable used to append call entries to the list of recent entries.
 */
class AppendEntriesTask implements Runnable {

    final CallLogFragment fragment;
    final List entries;

    AppendEntriesTask(final CallLogFragment fragment, final List entries) {
        this.fragment = fragment;
        this.entries = entries;
    }

    @Override
    public void run() {
        // The old load-more row goes first, so only the one re-added below can stay at the end.
        for (int i = fragment.adapter.getCount() - 1; i >= 0; i--) {
            if (fragment.adapter.getEntryAt(i).getViewType() == RecentEntry.EntryType.RECENT_ENTRY_LOAD_MORE.ordinal()) {
                fragment.adapter.deleteEntryAt(i);
            }
        }

        // Rows are appended after the existing ones. The load-more item is added when
        // this batch's size reaches pageSize.
        fragment.adapter.addItems(entries);

        // Add load more if exists more than page
        if (entries.size() >= RecentController.DEFAULT_PAGE_SIZE) {
            fragment.loadMoreItem = new RecentLoadMoreItem(fragment);
            fragment.adapter.addItem(fragment.loadMoreItem);
        }

        fragment.updateEmptyState(false);
        fragment.updateActionBarActions();
    }
}
