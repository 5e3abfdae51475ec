package com.calmetra.wmc;

class SplashContinueRunnable implements Runnable {
  final SplashScreenActivity activity;

  SplashContinueRunnable(SplashScreenActivity splashScreenActivity) {
    activity = splashScreenActivity;
  }

  /**
   * Only shows the survey pop-up; the activity is not finished here.
   */
  public void run() {
    activity.showSurveyPopUp();
  }
}
