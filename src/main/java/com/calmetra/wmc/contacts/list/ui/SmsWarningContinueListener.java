package com.calmetra.wmc.contacts.list.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogCallback;

class SmsWarningContinueListener implements DialogCallback {
    final ContactsListFragment fragment;

    SmsWarningContinueListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogFragment dialog) {
        // The dialog is dismissed before the phone number picker opens.
        dialog.dismiss();
        fragment.pickPhoneNumbers();
    }
}
