/*
 * Removes the dialog through DialogManager.removeDialog and does nothing more, so choosing this
 * option leaves the group chat unchanged.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DismissOnlyCallback implements DialogAction {
    final GroupChatFragment fragment;

    DismissOnlyCallback(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
