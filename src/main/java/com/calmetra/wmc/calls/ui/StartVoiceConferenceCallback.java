package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;

import java.util.HashSet;

import obfuscated.DialogAction;
import obfuscated.RecentConferenceEntryItem;

class StartVoiceConferenceCallback implements DialogAction {

    final CallLogFragment fragment;
    final RecentConferenceEntryItem session;

    StartVoiceConferenceCallback(CallLogFragment fragment, RecentConferenceEntryItem session) {
        this.fragment = fragment;
        this.session = session;
    }

    /**
     * Participants are copied into a new HashSet, so duplicates collapse before startVoiceConference
     * gets them with the text preview. The dialog is not removed here.
     */
    @Override
    public void onAction(final DialogFragment dialog) {
        // Get the list of participants
        HashSet participants = new HashSet<>(
                session.getCallListEntry().getParticipants());

        // Start a voice conference with the participants
        ConferenceCallsManagerProvider.getInstance().startVoiceConference(participants, session.getCallListEntry().getTextPreview());
    }
}
