/*
 * Completion callback installed by refreshCapabilities: after the adapter finishes, it redraws the
 * rows and updates the empty-state panel and the parent's search action.
 */
package com.calmetra.wmc.contacts.list.ui;

import obfuscated.CompleteListener;

class ContactsDataChangedListener implements CompleteListener {
    final ContactsListFragment fragment;

    ContactsDataChangedListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        fragment.listAdapter.notifyDataSetChanged();
        fragment.updateEmptyState();
        ((ContactsListPagerFragment) fragment.getParentFragment()).refreshActionSearch();
    }
}
