/*
 * Dialog action for the database key error dialog's retry choice. It logs under the splash
 * activity's tag and cancels the shown dialog, leaving the activity open.
 */
package com.calmetra.wmc;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerAPI;
import com.calmetra.wmc.utils.ConfigUtils;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class DbKeyRetryListener implements DialogAction {
  final SplashScreenActivity activity;

  DbKeyRetryListener(SplashScreenActivity splashScreenActivity) {
    activity = splashScreenActivity;
  }

  @Override
  public void onAction(android.support.v4.app.DialogFragment dialog) {
    ReportManagerAPI.debug(activity.tag, "retry, dismiss db key dialog error");
    DialogManager.cancelDialog("COMLib state changed error");
    // Starts a reload with a new init configuration built from the activity, where the cancel
    // action would finish the activity instead.
    ServiceManagerAPI.reloadWithInitConfig(ConfigUtils.createInitConfiguration(activity));
  }
}
