package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Recent fragment dialog callback that removes the dialog from the dialog manager.
 */
class NoOpDialogCallback implements DialogAction {
    final FaceDetectorListener fragment;

    NoOpDialogCallback(FaceDetectorListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // Nothing else runs on click, so the dialog closes without changing the list.
        DialogManager.removeDialog(dialog);
    }
}
