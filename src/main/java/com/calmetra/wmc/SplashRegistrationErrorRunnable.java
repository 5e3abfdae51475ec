/*
 * Runnable that reports a failed registration result with a short toast and then closes the splash
 * activity.
 */
package com.calmetra.wmc;

import android.widget.Toast;

import com.singtel.wavee.release.R;

class SplashRegistrationErrorRunnable implements Runnable {
  final SplashScreenActivity activity;
  final int resultCode;

  SplashRegistrationErrorRunnable(SplashScreenActivity splashScreenActivity, int code) {
    activity = splashScreenActivity;
    resultCode = code;
  }

  public void run() {
    // Codes -1 and -3 show the same message. Any other code, including 0 or a positive value,
    // matches no case, so nothing is shown and the activity stays open.
    switch (resultCode) {
      case -1:
      case -3:
        Toast.makeText(activity, R.string.dialog_provisioning_unable_register_title, Toast.LENGTH_SHORT).show();
        activity.finish();
        return;
      case -2:
        Toast.makeText(activity, R.string.registration_cancelled_by_user, Toast.LENGTH_SHORT).show();
        activity.finish();
        return;
      case -4:
        Toast.makeText(activity, R.string.dialog_configuration_message, Toast.LENGTH_SHORT).show();
        activity.finish();
        return;
    }
  }
}
