/*
 * Runnable that runs the fragment's updateCallControls, so postUiRefresh can queue that work on
 * the UI thread.
 */
package com.calmetra.wmc.calls.ui;

class CallInfoUiRunnable implements Runnable {
    final OngoingCallActionsFragment fragment;

    CallInfoUiRunnable(OngoingCallActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateCallControls();
    }
}
