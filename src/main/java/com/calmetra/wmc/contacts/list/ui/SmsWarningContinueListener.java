/*
 * Continue-button action of the SMS cost warning dialog, which closes the dialog and then opens
 * the phone-number picker whose result returns as request 46.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;

class SmsWarningContinueListener implements DialogAction {
    final ContactsListFragment fragment;

    SmsWarningContinueListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        dialog.dismiss();
        fragment.pickPhoneNumbers();
    }
}
