/*
 * Runnable that forwards its stored long value to the tablet call notifier's notification count
 * setter.
 */
package com.calmetra.wmc;

class TabNavTimestampRunnable implements Runnable {
  final TabNavActivity activity;
  final long timestamp;

  TabNavTimestampRunnable(TabNavActivity tabNavActivity, long timestamp) {
    activity = tabNavActivity;
    this.timestamp = timestamp;
  }

  public void run() {
    activity.tabletCallNotifier.setNotificationCount(this.timestamp);
  }
}
