package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.HashSet;

import obfuscated.ConferenceParticipant;

/**
 * Shows the participants of the current conference on their own screen.
 */
class ShowParticipantsClickListener implements View.OnClickListener {
    final OngoingCallActionsFragment fragment;

    ShowParticipantsClickListener(OngoingCallActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HashSet<URI> participants = new HashSet<>();
        for (ConferenceParticipant participant : fragment.presenter.getConferenceParticipants(fragment.presenter.getConferenceUri())) {
            participants.add(participant.getParticipant().getUri());
        }
        fragment.startActivity(IntentCreator.ConferenceIntents.createConferenceParticipantsIntent(fragment.getActivity(), participants));
    }
}
