/*
 * Runnable that calls hideDialer only when isDialerVisible reports the dialer open, so running it
 * while closed does nothing.
 */
package com.calmetra.wmc.calls.ui;

class DialerHideTask implements Runnable {

    final CallOngoingFragment fragment;

    DialerHideTask(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isDialerVisible()) {
            fragment.hideDialer();
        }
    }
}
