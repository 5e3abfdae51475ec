/*
 * After a group chat is deleted successfully, cancels the chat's instant message notification. If
 * the activity is still usable, it then posts ReloadRecentRunnable to the UI thread, which reloads
 * the recent entries and closes the chat. A failed deletion is only logged.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.ReportManagerAPI;

/**
 * Delete history callback.
 */
class DeleteHistoryCallback implements GroupChatAPI.GroupChatDeletedCallback {
    final GroupChatFragment fragment;

    DeleteHistoryCallback(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupChatDeleted(boolean success) {
        ReportManagerAPI.debug(fragment.TAG, (new StringBuilder()).append("onDeleteHistory. success=").append(success).toString());
        if (success) {
            // The notification is identified by the hash code of the chat's contactUri.
            com.calmetra.wmc.notifications.StatusNotificationManager.cancelNotification(fragment.contactUri.hashCode(),
                    com.calmetra.wmc.notifications.BaseNotification.NotificationType.NOTIFICATION_IM);
            // If there is no activity, or it is finishing, nothing is posted and only a warning is
            // logged, so the chat is not closed.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                ReportManagerAPI.warn(fragment.TAG, "invalid activity state");
            } else {
                // runOnUiThread runs the reload on the main thread, at once if the caller is
                // already on it.
                fragment.getActivity().runOnUiThread(new ReloadRecentRunnable(this));
            }
        }
    }
}
