/*
 * Mute dialog option. It first removes the dialog, then calls GroupChatFragment.applyMute on this
 * fragment with the NEXT_DAY duration.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.MuteNotification;

/**
 * Mute until the next day.
 */
class MuteNextDayCallback implements DialogAction {
    final GroupChatFragment fragment;

    MuteNextDayCallback(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        GroupChatFragment.applyMute(fragment, MuteNotification.Duration.NEXT_DAY);
    }
}
