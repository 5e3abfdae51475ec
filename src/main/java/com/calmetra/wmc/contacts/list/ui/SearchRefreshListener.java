/*
 * Completion listener that refreshes a list fragment's adapter when loading completes and, unless
 * a search is active, refreshes the parent pager's search action.
 */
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
        // Loading may complete after the fragment lost its adapter, view or activity, and then
        // nothing runs. The parent must be a ContactsListPagerFragment for the cast below.
        if (fragment.listAdapter != null && fragment.getView() != null && fragment.getActivity() != null) {
            fragment.listAdapter.notifyDataSetChanged();

            ContactsListPagerFragment parent = (ContactsListPagerFragment) fragment.getParentFragment();
            if (!parent.isSearchActive()) {
                parent.refreshActionSearch();
            }
        }
    }
}
