package com.calmetra.wmc.social;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

/**
 * The OK button only removes the dialog, and the pager stays open.
 */
class MaxReachedDialogCallback implements DialogCallback {
    final GoogleImagesPagerFragment fragment;

    MaxReachedDialogCallback(GoogleImagesPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClicked(DialogFragment originDialog) {
        DialogManager.removeDialog(originDialog);
    }
}
