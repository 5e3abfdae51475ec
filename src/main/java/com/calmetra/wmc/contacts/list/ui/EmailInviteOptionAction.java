/*
 * Dialog action for the e-mail invite option. It removes the dialog through DialogManager first,
 * then asks the list fragment to start picking e-mail addresses.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Removes the dialog and starts picking e-mails
 */
class EmailInviteOptionAction implements DialogAction {

    final ContactsListFragment fragment;

    EmailInviteOptionAction(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        fragment.pickEmails();
    }
}
