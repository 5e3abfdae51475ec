package com.calmetra.wmc.social;

import obfuscated.DialogManager;
import obfuscated.DialogCallback;

class MaxImagesDialogListener implements DialogCallback {

    final GoogleImagesPickerFragment fragment;

    MaxImagesDialogListener(GoogleImagesPickerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * OK only removes the dialog from DialogManager. Selection is left unchanged.
     */
    @Override
    public void onCallback(android.support.v4.app.DialogFragment dialogFragment) {
        DialogManager.removeDialog(dialogFragment);
    }
}
