package com.calmetra.wmc.chats.ui;

import obfuscated.DialogAction;

/**
 * Confirms the delete of the messages selected in multi select mode.
 */
class DeleteSelectedAction implements DialogAction {

    final ChatFragment fragment;

    DeleteSelectedAction(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        obfuscated.DialogManager.removeDialog(dialog);
        fragment.deleteSelectedMessages();
    }
}
