/*
 * Lets the multi-call fragment rebuild its call list from a Runnable it posts with runOnUiThread.
 */
package com.calmetra.wmc.calls.ui;

class RefreshCallsRunnable implements Runnable {

    final OngoingCallMultiFragment fragment;

    RefreshCallsRunnable(OngoingCallMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshList();
    }
}
