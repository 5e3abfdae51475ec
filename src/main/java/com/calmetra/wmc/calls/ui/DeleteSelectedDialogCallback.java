package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Dialog callback that removes the dialog, deletes the selected calls and leaves delete mode.
 */
class DeleteSelectedDialogCallback implements DialogAction {

    final CallLogFragment fragment;

    DeleteSelectedDialogCallback(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // The dialog is removed first, and finishDeleteMode then deletes the selected calls.
        DialogManager.removeDialog(dialog);
        fragment.finishDeleteMode();
    }
}
