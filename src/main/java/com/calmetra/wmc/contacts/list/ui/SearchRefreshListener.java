package com.calmetra.wmc.contacts.list.ui;

import obfuscated.CompleteListener;

/**
 * Updates the list state when loading completes
 */
class SearchRefreshListener implements CompleteListener {

    final ContactsListFragment fragment;

    SearchRefreshListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {

        // Set the empty state flag
        int count = this.fragment.listAdapter != null
                ? this.fragment.listAdapter.getSelectedCount() : 0;
        // Empty state comes from the adapter's selected count; with no adapter the count is 0 and
        // the list is flagged empty.
        this.fragment.hasNoItems = count == 0;

        // Update loading status
        this.fragment.listReady = true;

        // getParentFragment() must be a ContactsListPagerFragment; otherwise the cast throws.
        this.fragment.attachGridAdapter();
        ((ContactsListPagerFragment) this.fragment.getParentFragment())
                .refreshActionSearch();
    }
}
