/*
 * Dialog action that does the same as the cancel action: unless a VoIP call is active, it returns
 * the tablet call notifier to the dialer tab.
 */
package com.calmetra.wmc;

import com.calmetra.wmc.calls.CallsManager;

import obfuscated.DialogAction;

class TabNavCallsDismissListener implements DialogAction {
  final TabNavActivity activity;

  TabNavCallsDismissListener(TabNavActivity tabNavActivity) {
    activity = tabNavActivity;
  }

  @Override
  public void onAction(android.support.v4.app.DialogFragment dialog) {
    if (!CallsManager.getInstance().isVoipCallActive()) {
      activity.tabletCallNotifier.showDialerTab();
    }
  }
}
