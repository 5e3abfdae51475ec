/*
 * Runnable that tears down the ongoing-call fragment and returns the tab activity to its normal
 * state.
 */
package com.calmetra.wmc;

import com.calmetra.wmc.calls.ui.CallOngoingFragment;

class TabNavFragmentRunnable implements Runnable {
  final TabNavActivity activity;
  final CallOngoingFragment fragment;

  TabNavFragmentRunnable(TabNavActivity tabNavActivity, CallOngoingFragment callOngoingFragment) {
    activity = tabNavActivity;
    fragment = callOngoingFragment;
  }

  public void run() {
    android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    transaction.remove(fragment);
    // Committing with state loss allowed keeps the removal from being rejected if the activity has
    // already saved its state.
    transaction.commitAllowingStateLoss();
    activity.tabletCallNotifier.stopTimer();
    activity.tabletCallNotifier.showDialerTab();
    activity.tabletCallNotifier.deactivateTab();
    // This runs after the call tab is deactivated, so the earlier tab is restored last, and the
    // wake lock is released only after that.
    activity.restoreCurrentTab();
    activity.releaseWakeLock();
  }
}
