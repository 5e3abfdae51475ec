package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class BottomActionBarCallback implements DialogAction {
    final GroupChatFragment fragment;

    BottomActionBarCallback(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The dialog is closed through DialogManager before the group chat is unmuted.
     */
    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        fragment.onUnmuteConfirmed();
    }
}
