package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;

import java.util.HashSet;

import obfuscated.DialogAction;
import obfuscated.RecentConferenceEntryItem;

/**
 * Dialog callback that unshares the conference participants.
 */
class StartVideoConferenceCallback implements DialogAction {

    final CallLogFragment fragment;
    final RecentConferenceEntryItem session;

    StartVideoConferenceCallback(CallLogFragment fragment, RecentConferenceEntryItem session) {
        this.fragment = fragment;
        this.session = session;
    }

    /**
     * Participants are copied into a new HashSet, dropping duplicates, and passed with the entry's
     * text preview to startVideoConference. This callback makes no removeDialog call.
     */
    @Override
    public void onAction(final DialogFragment dialog) {
        // Get the list of participants
        HashSet participants = new HashSet<>(
                session.getCallListEntry().getParticipants());

        // Start a video conference with the participants
        ConferenceCallsManagerProvider.getInstance().startVideoConference(participants, session.getCallListEntry().getTextPreview());
    }
}
