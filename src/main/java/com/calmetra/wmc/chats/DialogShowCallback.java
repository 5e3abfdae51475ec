package com.calmetra.wmc.chats;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DialogShowCallback implements DialogAction {

    final ChatManagerImpl chatManager;

    DialogShowCallback(ChatManagerImpl chatManager) {
        this.chatManager = chatManager;
    }

    /**
     * Called from the dismiss button; removes the dialog through DialogManager.
     */
    @Override
    public void onAction(android.support.v4.app.DialogFragment host) {
        DialogManager.removeDialog(host);
    }
}
