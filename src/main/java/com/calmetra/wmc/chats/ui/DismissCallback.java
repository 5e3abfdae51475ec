/*
 * A dialog action whose only step is DialogManager.removeDialog. Nothing else is done to the group
 * chat or its state.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DismissCallback implements DialogAction {
    final GroupChatFragment fragment;

    DismissCallback(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
