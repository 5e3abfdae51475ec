package com.calmetra.wmc.chats.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DraftClearAction implements DialogAction {

    final ChatFragment owner;

    DraftClearAction(ChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // The dialog is removed first, then the sketch editor opens on an empty canvas.
        DialogManager.removeDialog(dialog);
        owner.fileTransferController.startSketchEditor("");
    }
}
