/*
 * Runs when a filtered reload finishes. It redraws the grid and updates the empty state, and
 * refreshes the search action only when search is not active.
 */
package com.calmetra.wmc.contacts.list.ui;

import obfuscated.CompleteListener;

/**
 * Invoked when the list search is finished
 */
class SearchUpdateListener implements CompleteListener {

    final FavoriteContactsListFragment owner;

    SearchUpdateListener(FavoriteContactsListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onComplete() {
        // The fragment may have been paused, detached or had its view destroyed while the search
        // load ran, so a late completion does nothing.
        if (owner.adapter == null || owner.getView() == null || owner.getActivity() == null) {
            return;
        }

        owner.adapter.notifyDataSetChanged();
        owner.updateEmptyState();
        ContactsListPagerFragment contactsListPagerFragment = (ContactsListPagerFragment) owner.getParentFragment();

        // While search is active the search action is left as it is.
        if (!contactsListPagerFragment.isSearchActive()) {
            contactsListPagerFragment.refreshActionSearch();
        }
    }
}
