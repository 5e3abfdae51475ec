package com.calmetra.wmc.calls.ui;

/**
 * Places the switch camera button again once it has been laid out.
 */
class ShareRepositionRunnable implements Runnable {

    final CallOngoingFragment fragment;

    ShareRepositionRunnable(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
