/*
 * Handles the OK button of the max-images dialog that the picker fragment shows. Pressing it only
 * removes that dialog through the dialog manager.
 */
package com.calmetra.wmc.social;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class MaxImagesDialogListener implements DialogAction {

    final GoogleImagesPickerFragment fragment;

    MaxImagesDialogListener(GoogleImagesPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialogFragment) {
        DialogManager.removeDialog(dialogFragment);
    }
}
