/*
 * Mute dialog option. It removes the dialog first, then mutes this group chat for ONE_HOUR through
 * GroupChatFragment.applyMute.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.MuteNotification;

/**
 * Mute 1 hour.
 */
class MuteOneHourCallback implements DialogAction {
    final GroupChatFragment fragment;

    MuteOneHourCallback(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        GroupChatFragment.applyMute(fragment, MuteNotification.Duration.ONE_HOUR);
    }
}
