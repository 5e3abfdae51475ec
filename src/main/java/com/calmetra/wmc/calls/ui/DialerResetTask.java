/*
 * Runnable that deselects the dialer button, updates the contact photo, refreshes the composer and
 * then hides the dialer, in that order.
 */
package com.calmetra.wmc.calls.ui;

class DialerResetTask implements Runnable {

    final CallOngoingFragment fragment;

    DialerResetTask(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setDialerButtonSelected(false);
        fragment.updateContactPhoto();
        fragment.refreshComposer();
        fragment.hideDialer();
    }
}
