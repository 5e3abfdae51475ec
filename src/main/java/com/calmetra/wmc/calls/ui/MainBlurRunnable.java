package com.calmetra.wmc.calls.ui;

/**
 * Shows the missing connectivity warning while the video is blurred for a poor call quality, and
 * hides it otherwise.
 */
class MainBlurRunnable implements Runnable {

    final CallOngoingFragment fragment;
    final boolean blurred;

    MainBlurRunnable(CallOngoingFragment fragment, boolean blurred) {
        this.fragment = fragment;
        this.blurred = blurred;
    }

    @Override
    public void run() {
        fragment.setConnectivityVisible(blurred);
    }
}
