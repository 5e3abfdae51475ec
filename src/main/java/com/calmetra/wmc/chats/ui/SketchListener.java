/*
 * Dialog action that removes its dialog, then asks the composer fragment to open a file chooser
 * for a sketch attachment, passing 25 along.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.chats.ChatEnums;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class SketchListener implements DialogAction {

    final MessageComposerFragment fragment;

    SketchListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        fragment.startFileChooser(ChatEnums.AttachmentType.SKETCH, 25);
    }
}
