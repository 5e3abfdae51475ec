/*
 * Confirms leaving the group chat. It removes the dialog, logs, asks the message sender to leave
 * the chat given by contactUri, and then turns off sending in the fragment.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Dismisses the dialog and leaves the group chat.
 */
class LeaveGroupChatCallback implements DialogAction {
    final GroupChatFragment fragment;

    LeaveGroupChatCallback(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, fragment.TAG, (new StringBuilder()).append("leaving group chat=").append(fragment.contactUri).toString());
        fragment.messageSender.leaveGroupChat(fragment.contactUri);
        // Sending is disabled as soon as the leave request is made, not on any reply to it.
        fragment.onSendEnabledChanged(false);
    }
}
