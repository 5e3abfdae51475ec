/*
 * A dialog action that only calls DialogFragment.dismiss on the dialog. It does not go through
 * DialogManager and does not touch the group chat.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;

class DialogDismissCallback implements DialogAction {
    final GroupChatFragment fragment;

    DialogDismissCallback(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        dialog.dismiss();
    }
}
