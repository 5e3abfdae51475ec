package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

/**
 * Cancel button of the group delete confirmation; it removes the dialog and deletes nothing.
 */
class CancelDeleteCallback implements DialogCallback {

    final DeleteGroupDialogCallback parent;

    CancelDeleteCallback(DeleteGroupDialogCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
