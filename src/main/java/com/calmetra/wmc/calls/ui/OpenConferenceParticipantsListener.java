package com.calmetra.wmc.calls.ui;

import java.util.HashSet;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.RecentConferenceEntryItem;

class OpenConferenceParticipantsListener implements DialogAction {
    final CallLogFragment fragment;
    final RecentConferenceEntryItem call;

    OpenConferenceParticipantsListener(CallLogFragment callLogFragment, RecentConferenceEntryItem recentConferenceEntryItem) {
        this.fragment = callLogFragment;
        this.call = recentConferenceEntryItem;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Participants are copied into a HashSet, which drops duplicates. The activity is started
        // from the call log fragment, not from the dialog argument.
        HashSet participants = new HashSet<>(this.call.getCallListEntry().getParticipants());
        this.fragment.startActivity(IntentCreator.ConferenceIntents.createConferenceParticipantsIntent(this.fragment.getActivity(),
                participants));
    }
}
