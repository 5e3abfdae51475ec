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
        // The dialog is removed first, and the draft is then set to an empty string.
        DialogManager.removeDialog(dialog);
        owner.fileTransferController.setDraft("");
    }
}
