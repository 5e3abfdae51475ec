/*
 * Cancel handler for the delete-group-chat confirmation dialog. It only removes the dialog through
 * DialogManager and deletes nothing.
 */
package com.calmetra.wmc.chats.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DeleteCancelAction implements DialogAction {

    final DeleteGroupChatAction parent;

    DeleteCancelAction(DeleteGroupChatAction parent) {
        this.parent = parent;
    }
    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
