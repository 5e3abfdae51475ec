/*
 * Click listener that asks the contacts list fragment to show its invite dialog whenever the view
 * it is attached to is clicked.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.view.View;

/**
 * Shows the invite dialog on click
 */
class InviteButtonClickListener implements View.OnClickListener {

    final ContactsListFragment fragment;

    InviteButtonClickListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showInviteDialog();
    }
}
