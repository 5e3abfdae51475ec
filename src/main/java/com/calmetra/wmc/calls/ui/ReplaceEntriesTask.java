package com.calmetra.wmc.calls.ui;

import java.util.List;

import obfuscated.RecentController;
import obfuscated.RecentEntry;
import obfuscated.RecentLoadMoreItem;

/**
 * Runnable used to replace the list of call entries.
 */
class ReplaceEntriesTask implements Runnable {

    final CallLogFragment fragment;
    final List entries;

    ReplaceEntriesTask(final CallLogFragment fragment, final List entries) {
        this.fragment = fragment;
        this.entries = entries;
    }

    @Override
    public void run() {
        // Remove load more view
        for (int i = fragment.adapter.getCount() - 1; i >= 0; i--) {
            // The scan runs from the end. Only the first load-more row found is removed, then the
            // loop stops.
            if (fragment.adapter.getEntryAt(i).getViewType() == RecentEntry.EntryType.RECENT_ENTRY_LOAD_MORE.ordinal()) {
                fragment.adapter.deleteEntryAt(i);
                break;
            }
        }

        // Replace list of entries
        fragment.adapter.setItems(entries);

        // Add load more if exists more than page
        if (entries.size() >= RecentController.PAGE_SIZE) {
            // This checks the new list's own size against RecentController.PAGE_SIZE. A list of
            // exactly PAGE_SIZE entries still gets a load-more item.
            fragment.loadMoreItem = new RecentLoadMoreItem(fragment);
            fragment.adapter.addItem(fragment.loadMoreItem);
        }

        fragment.updateEmptyState(false);
        fragment.updateActionBarActions();
    }
}
