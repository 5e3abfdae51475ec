package com.calmetra.wmc.contacts.list.ui;

import obfuscated.CompleteListener;

/**
 * Invoked when the list refresh is finished
 */
class EmptyStateListener implements CompleteListener {

    final FavoriteContactsListFragment owner;

    EmptyStateListener(FavoriteContactsListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onComplete() {
        // There is no view or activity check here; updateEmptyState itself returns when the view
        // is gone.
        owner.adapter.notifyDataSetChanged();
        owner.updateEmptyState();
        // update search action container visibility
        ((ContactsListPagerFragment) owner.getParentFragment()).refreshActionSearch();
    }
}
