package com.calmetra.wmc.contacts.list.ui;

import android.view.View;

/**
 * Class for listening for the click on clear search button
 */
class ClearSearchClickListener implements View.OnClickListener {

    final ContactsListPagerFragment fragment;

    ClearSearchClickListener(ContactsListPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored; clearing is left to the fragment.
        fragment.clearSearchFilter();
    }
}
