package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Recent fragment dialog callback that removes the dialog from the dialog manager.
 */
class NoOpDialogCallback implements DialogAction {
    final CallLogFragment fragment;

    NoOpDialogCallback(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // Nothing else runs on click, so the dialog closes without changing the list.
        DialogManager.removeDialog(dialog);
    }
}
