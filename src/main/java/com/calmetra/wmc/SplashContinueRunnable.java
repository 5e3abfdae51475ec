package com.calmetra.wmc;

class SplashContinueRunnable implements Runnable {
  final SplashScreenActivity activity;

  SplashContinueRunnable(SplashScreenActivity splashScreenActivity) {
    activity = splashScreenActivity;
  }

  /**
   * Goes to the app home screen, which also finishes the splash activity.
   */
  public void run() {
    activity.goToAppHome();
  }
}
