package com.calmetra.wmc.chats;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DialogShowCallback implements DialogAction {

    final ChatManagerImpl chatManager;

    DialogShowCallback(ChatManagerImpl chatManager) {
        this.chatManager = chatManager;
    }

    /**
     * Called from the dismiss button; passes the host on to DialogManager.showInActivity.
     */
    @Override
    public void onClick(android.support.v4.app.DialogFragment host) {
        DialogManager.showInActivity(host);
    }
}
