/*
 * Dialog action for the composer that hands its work to the share handler's sendFromPicker once
 * its dialog has been removed.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class PanelCloseListener implements DialogAction {

    final MessageComposerFragment fragment;

    PanelCloseListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // The dialog is removed before the camera sketch picker opens.
        DialogManager.removeDialog(dialog);
        fragment.shareHandler.sendFromPicker();
    }
}
