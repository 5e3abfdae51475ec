/*
 * Cancel handler for the leave-group-chat confirmation dialog. It only removes the dialog and
 * leaves the chat unchanged.
 */
package com.calmetra.wmc.chats.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class LeaveCancelAction implements DialogAction {

    final LeaveGroupChatAction parent;

    LeaveCancelAction(LeaveGroupChatAction parent) {
        this.parent = parent;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
