package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

/**
 * Dialog callback whose only effect is removing the dialog from DialogManager.
 */
class DismissDialogCallback implements DialogCallback {
    final FaceDetectorListener fragment;

    DismissDialogCallback(FaceDetectorListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
