/*
 * Dialog action that removes the dialog it is handed from DialogManager and takes no other step,
 * leaving the fragment unchanged.
 */
package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DismissDialogCallback implements DialogAction {
    final CallLogFragment fragment;

    DismissDialogCallback(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
