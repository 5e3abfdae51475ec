/*
 * Runnable that holds a layout and an incoming-call fragment so the activity can show the call
 * notification with them later, on whatever thread or queue runs it.
 */
package com.calmetra.wmc;

import android.widget.RelativeLayout;

class TabNavLayoutRunnable implements Runnable {
  final TabNavActivity activity;
  final RelativeLayout layout;
  final com.calmetra.wmc.calls.ui.IngoingCallFragment panel;

  TabNavLayoutRunnable(TabNavActivity tabNavActivity, RelativeLayout relativeLayout, com.calmetra.wmc.calls.ui.IngoingCallFragment ingoingCallFragment) {
    activity = tabNavActivity;
    layout = relativeLayout;
    panel = ingoingCallFragment;
  }

  public void run() {
    activity.showCallNotification(layout, panel);
  }
}
