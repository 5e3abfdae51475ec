/*
 * Dialog action that dismisses the dialog it receives and does nothing to the contacts list
 * fragment.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;

/**
 * Dismisses the dialog
 */
class DismissDialogCallback implements DialogAction {

    final ContactsListFragment fragment;

    DismissDialogCallback(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        dialog.dismiss();
    }
}
