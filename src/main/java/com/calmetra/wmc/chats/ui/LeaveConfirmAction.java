/*
 * Confirm handler for the leave-group-chat dialog. It removes the dialog, cancels the chat's IM
 * notification, logs the request, and asks the list fragment to leave the group chat at the parent
 * action's uri.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class LeaveConfirmAction implements DialogAction {

    final LeaveGroupChatAction parent;

    LeaveConfirmAction(LeaveGroupChatAction parent) {
        this.parent = parent;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        // The notification id is the uri's hash code, the same key MarkAllDisplayedHandler uses
        // when it cancels this chat's notifications.
        StatusNotificationManager.cancelNotification(parent.uri.hashCode(),
                BaseNotification.NotificationType.NOTIFICATION_IM);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, parent.fragment.TAG, "leaving group chat=" + parent.uri);
        parent.fragment.leaveGroupChat(parent.uri);
    }
}
