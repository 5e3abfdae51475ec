/*
 * Completion callback installed by refresh and refreshContact: after the adapter reloads, it
 * redraws the rows and updates the empty-state panel and search action.
 */
package com.calmetra.wmc.contacts.list.ui;

import obfuscated.CompleteListener;

class ListDataChangedListener implements CompleteListener {
    final ContactsListFragment fragment;

    ListDataChangedListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        fragment.listAdapter.notifyDataSetChanged();
        fragment.updateEmptyState();
        ((ContactsListPagerFragment) fragment.getParentFragment()).refreshActionSearch();
    }
}
