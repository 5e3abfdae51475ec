package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

class ConfirmDeleteCallback implements DialogCallback {

    final DeleteGroupDialogCallback parent;

    ConfirmDeleteCallback(DeleteGroupDialogCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogFragment dialog) {
        // The entry is deleted with the stored type before the confirmation dialog is removed.
        parent.fragment.deleteEntry(parent.type, parent.item.getCallEntry());
        DialogManager.removeDialog(dialog);
    }
}
