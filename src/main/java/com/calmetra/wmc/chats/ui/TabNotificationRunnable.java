/*
 * Shows a tab's unread count in its notification badge, or hides the badge when the count is not
 * positive.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;

/**
 * Set the tab's unread notification count.
 */
class TabNotificationRunnable implements Runnable {

    final RecentTab tab;
    final long notificationCount;

    TabNotificationRunnable(RecentTab tab, long notificationCount) {
        this.tab = tab;
        this.notificationCount = notificationCount;
    }

    @Override
    public void run() {
        final TextView notificationCounter = (TextView) tab.findViewById(R.id.tv_tab_notification);

        // Example: a count of 3 shows "3" and makes the view visible. A count of 0 or less sets it
        // to GONE and leaves the old text in place.
        if (notificationCount > 0) {
            notificationCounter.setText(Long.toString(notificationCount));
            notificationCounter.setVisibility(View.VISIBLE);

        } else {
            notificationCounter.setVisibility(View.GONE);
        }
    }
}
