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
        // The dialog is removed first, then the share text is set to an empty string rather than
        // null.
        DialogManager.removeDialog(dialog);
        fragment.shareHandler.setText("");
    }
}
