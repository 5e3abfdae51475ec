/*
 * Dialog action that leaves the dialog alone and only asks the contacts list fragment to update
 * its empty state.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;

/**
 * Updates the empty state of the list
 */
class ReloadCallback implements DialogAction {

    final ContactsListFragment fragment;

    ReloadCallback(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        fragment.updateEmptyState();
    }
}
