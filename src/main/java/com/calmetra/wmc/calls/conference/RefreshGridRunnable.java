/*
 * Runnable posted to the UI thread that rebuilds the participants grid of the given fragment.
 */
package com.calmetra.wmc.calls.conference;

class RefreshGridRunnable implements Runnable {

    final ConferenceParticipantsFragment fragment;

    RefreshGridRunnable(ConferenceParticipantsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshGrid();
    }
}
