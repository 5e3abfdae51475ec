/*
 * Dialog action for the database key error dialog's cancel choice. It logs under the splash
 * activity's tag, cancels the shown dialog through the dialog manager, and then finishes the
 * splash activity.
 */
package com.calmetra.wmc;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class DbKeyCancelListener implements DialogAction {
  final SplashScreenActivity activity;

  DbKeyCancelListener(SplashScreenActivity splashScreenActivity) {
    activity = splashScreenActivity;
  }

  @Override
  public void onAction(android.support.v4.app.DialogFragment dialog) {
    ReportManagerAPI.debug(activity.tag, "cancel, dismiss db key dialog error");
    DialogManager.cancelDialog("COMLib state changed error");
    activity.finish();
  }
}
