/*
 * Runnable that leaves the splash screen for whichever provisioning step has a pending input
 * callback.
 */
package com.calmetra.wmc;

import com.calmetra.wmc.utils.IntentCreator;

class SplashNavigateRunnable implements Runnable {
  final SplashScreenActivity activity;

  SplashNavigateRunnable(SplashScreenActivity splashScreenActivity) {
    activity = splashScreenActivity;
  }

  public void run() {
    // The MSISDN callback is checked first, so it wins if both callbacks are set.
    if (UserInputHandler.getMsisdnCallback() != null) {
      activity.startActivity(IntentCreator.LoginIntents.createProvisioningIntent(activity.getApplicationContext(), UserInputHandler.isMsisdnRetry()));
    } else if (UserInputHandler.getOtpCallback() != null) {
      activity.startActivity(IntentCreator.LoginIntents.createOtpProvisioningIntent(activity.getApplicationContext()));
    }
    // This runs even when neither callback is set, so the splash closes with nothing started.
    activity.finish();
  }
}
