/*
 * Wraps the fragment's refreshContentView call so it can be posted and run later as a Runnable.
 */
package com.calmetra.wmc.calls.ui;

class DialerRefreshRunnable implements Runnable {

    final CallOngoingFragment fragment;

    DialerRefreshRunnable(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshContentView();
    }
}
