/*
 * Updates a calls tab's notification badge from a count captured at construction.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;

class TabNotificationRunnable implements Runnable {

    final CallsTab tab;
    final long count;

    TabNotificationRunnable(CallsTab tab, long count) {
        this.tab = tab;
        this.count = count;
    }

    @Override
    public void run() {
        final TextView notificationView = (TextView) tab.findViewById(R.id.tv_tab_notification);
        // Any positive count is shown as its decimal text, for example 7 shows "7"; zero or a
        // negative count hides the badge.
        if (count > 0) {
            notificationView.setText(Long.toString(count));
            notificationView.setVisibility(View.VISIBLE);
        } else {
            notificationView.setVisibility(View.GONE);
        }
    }
}
