package com.calmetra.wmc.calls.ui;

import java.util.List;

import obfuscated.RecentController;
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
        // Rows are appended after the existing ones. The load-more item is added when the
        // adapter's total count, not this batch's size, reaches pageSize.
        fragment.adapter.addItems(entries);

        // Add load more if exists more than page
        if (fragment.adapter.getCount() >= RecentController.DEFAULT_PAGE_SIZE) {
            fragment.loadMoreItem = new RecentLoadMoreItem(fragment);
            fragment.adapter.addItem(fragment.loadMoreItem);
        }

        fragment.updateEmptyState(false);
        fragment.updateActionBarActions();
    }
}
