/*
 * Runs when a capability refresh reload finishes: redraws the grid, updates the empty state and
 * refreshes the parent's search action, without rebinding.
 */
package com.calmetra.wmc.contacts.list.ui;

import obfuscated.CompleteListener;

/**
 * Invoked when the list reload is finished
 */
class ResetListener implements CompleteListener {

    final FavoriteContactsListFragment owner;

    ResetListener(FavoriteContactsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.adapter.notifyDataSetChanged();
        owner.updateEmptyState();

        ((ContactsListPagerFragment) owner.getParentFragment()).refreshActionSearch();
    }
}
