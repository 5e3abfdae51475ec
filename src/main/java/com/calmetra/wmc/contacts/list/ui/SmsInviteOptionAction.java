/*
 * Dialog action for the SMS invite option. It removes the dialog through DialogManager first, then
 * asks the list fragment to show its SMS invite warning.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Removes the dialog and shows the SMS invite warning
 */
class SmsInviteOptionAction implements DialogAction {

    final ContactsListFragment fragment;

    SmsInviteOptionAction(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        fragment.showSmsInviteWarning();
    }
}
