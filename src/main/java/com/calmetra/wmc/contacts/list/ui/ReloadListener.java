/*
 * Runs when the tablet's adapter rebuild finishes. It binds the grid, updates the empty state,
 * refreshes the search action and, for ADDRESS_BOOK lists, resumes the app guide.
 */
package com.calmetra.wmc.contacts.list.ui;

import obfuscated.CompleteListener;

import com.calmetra.wmc.contacts.ContactListConstants.PickerMode;

/**
 * Invoked whenever a full adapter reload is finished
 */
class ReloadListener implements CompleteListener {

    final FavoriteContactsListFragment owner;

    ReloadListener(FavoriteContactsListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onComplete() {
        // rebuildGridAdapter does not bind after recreating the adapter, so this call is what
        // attaches it.
        owner.bindGrid();
        owner.updateEmptyState();
        // update search action container visibility
        ((ContactsListPagerFragment) owner.getParentFragment()).refreshActionSearch();

        if (owner.getListData().getSource() == PickerMode.ADDRESS_BOOK) {
            ((ContactsListPagerFragment) owner.getParentFragment()).resumeAppGuide();
        }
    }
}
