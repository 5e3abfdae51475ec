/*
 * Runnable that, on a tablet, switches to the ongoing-call screen when a video upgrade arrives and
 * a tab with another fragment is showing.
 */
package com.calmetra.wmc;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.ui.CallOngoingFragment;
import com.calmetra.wmc.components.CustomTabHost;
import com.calmetra.wmc.utils.DeviceUtils;

class TabNavVideoUpgradeRunnable implements Runnable {
  final TabNavActivity activity;

  TabNavVideoUpgradeRunnable(TabNavActivity tabNavActivity) {
    activity = tabNavActivity;
  }

  public void run() {
    // On non-tablet devices nothing happens.
    if (DeviceUtils.isTabletDevice()) {
      CustomTabHost tabHost = (CustomTabHost) activity.findViewById(R.id.tabhost);
      if (tabHost != null) {
        BaseFragment fragment = activity.findFragmentByTag(tabHost.getCurrentTabTag());
        // A null fragment, or one that is already the ongoing-call fragment, needs no switch.
        if (fragment != null && !(fragment instanceof CallOngoingFragment)) {
          ReportManagerAPI.debug(activity.tag, "on upgrade to video call while in chat tab, change to call tab");
          activity.showOngoingCallScreen();
        }
      }
    }
  }
}
