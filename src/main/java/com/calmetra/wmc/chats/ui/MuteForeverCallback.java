/*
 * Mute dialog option. It removes the dialog through DialogManager, then has
 * GroupChatFragment.applyMute mute this group chat with the FOREVER duration.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.MuteNotification;

/**
 * Mute forever.
 */
class MuteForeverCallback implements DialogAction {
    final GroupChatFragment fragment;

    MuteForeverCallback(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        GroupChatFragment.applyMute(fragment, MuteNotification.Duration.FOREVER);
    }
}
