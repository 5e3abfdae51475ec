package com.calmetra.wmc.chats.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class ChatCloseAction implements DialogAction {

    final ChatFragment owner;

    ChatCloseAction(ChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // The dialog is removed first, then the camera sketch picker opens.
        DialogManager.removeDialog(dialog);
        owner.fileTransferController.sendFromPicker();
    }
}
