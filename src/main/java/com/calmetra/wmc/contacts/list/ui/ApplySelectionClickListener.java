/*
 * Click listener that runs the listener of the pager fragment's apply-selection action item, so a
 * click behaves like choosing that action.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.view.View;

/**
 * Triggers the apply selection action on click
 */
class ApplySelectionClickListener implements View.OnClickListener {

    final ContactsListPagerFragment fragment;

    ApplySelectionClickListener(ContactsListPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getApplySelectionAction()
                .getListener()
                .onAction();
    }
}
