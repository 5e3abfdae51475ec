package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class ClearTextListener implements DialogAction {

    final MessageComposerFragment fragment;

    ClearTextListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // The dialog is removed first, then the sketch editor opens on an empty (solid colour)
        // canvas.
        DialogManager.removeDialog(dialog);
        fragment.shareHandler.startSketchEditor("");
    }
}
