/*
 * Runnable that applies a conference update to the fragment and then hides the dialer, in that
 * order, without checking for a view.
 */
package com.calmetra.wmc.calls.ui;

class ConferenceUpdateTask implements Runnable {

    final CallOngoingFragment fragment;

    ConferenceUpdateTask(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onConferenceUpdated();
        fragment.hideDialer();
    }
}
