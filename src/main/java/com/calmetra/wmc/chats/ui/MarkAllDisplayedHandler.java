/*
 * Callback for marking all of a chat's messages as displayed. On success it cancels the chat's IM
 * and undelivered-message notifications, both keyed by the item uri's hash code. It then posts an
 * adapter refresh to the UI thread. On failure it does nothing.
 */
package com.calmetra.wmc.chats.ui;

import android.app.Activity;

import com.dortatra.wcl.HistoryAPI;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;

class MarkAllDisplayedHandler implements HistoryAPI.MarkAllDisplayedCallback {

    /**
     * Supplies the chat item whose uri keys the notifications and the fragment whose adapter is
     * refreshed.
     */
    final MarkAsDisplayedCallback holder;

    MarkAllDisplayedHandler(MarkAsDisplayedCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onFinished(boolean success) {
        if (success) {
            // clear the chat's IM and undelivered messages notifications
            StatusNotificationManager.cancelNotification(holder.item.getUri().hashCode(),
                    BaseNotification.NotificationType.NOTIFICATION_IM);
            StatusNotificationManager.cancelNotification(holder.item.getUri().hashCode(),
                    BaseNotification.NotificationType.NOTIFICATION_UNDELIVERED_MESSAGES);
            // refresh the list on the UI thread
            Activity activity = holder.fragment.getActivity();
            // getActivity returns null once the fragment is detached, and the refresh is then
            // skipped.
            if (activity != null) {
                activity.runOnUiThread(new NotifyDataSetChangedRunnable(this));
            }
        }
    }
}
