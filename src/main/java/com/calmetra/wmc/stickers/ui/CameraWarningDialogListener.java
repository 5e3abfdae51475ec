/*
 * Button callback for the sticker picker's camera warning dialog; when pressed, it removes that
 * dialog through the dialog manager and does nothing else.
 */
package com.calmetra.wmc.stickers.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class CameraWarningDialogListener implements DialogAction {

    final StickerPickerFragment fragment;

    CameraWarningDialogListener(final StickerPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(final android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
