package com.calmetra.wmc.calls.ui;

import android.support.v4.app.n;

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
    public void onClick(n dialog) {
        DialogManager.removeDialog(dialog);
    }
}
