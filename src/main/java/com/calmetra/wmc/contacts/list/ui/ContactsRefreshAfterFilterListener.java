/*
 * Completion callback for a newly built vertical adapter, which marks the list ready and attaches
 * the adapter to the view.
 */
package com.calmetra.wmc.contacts.list.ui;

import obfuscated.CompleteListener;

class ContactsRefreshAfterFilterListener implements CompleteListener {
    final ContactsListFragment fragment;

    ContactsRefreshAfterFilterListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        // Computed from the selected count, not the item count, and a missing adapter counts as
        // zero.
        fragment.hasNoItems = (fragment.listAdapter != null ? fragment.listAdapter.getSelectedCount() : 0) == 0;
        fragment.listReady = true;
        fragment.attachListAdapter();
        ((ContactsListPagerFragment) fragment.getParentFragment()).refreshActionSearch();
    }
}
