/*
 * Wraps the fragment's updateConferenceParticipants call in a Runnable, adding no view or state
 * checks of its own.
 */
package com.calmetra.wmc.calls.ui;

class ConferenceParticipantsUpdateTask implements Runnable {

    final CallOngoingFragment fragment;

    ConferenceParticipantsUpdateTask(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateConferenceParticipants();
    }
}
