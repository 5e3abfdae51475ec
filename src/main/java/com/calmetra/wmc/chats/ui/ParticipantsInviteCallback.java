/*
 * Dialog action for voice conferences. With 4 participants and threshold 5 it calls
 * startVoiceConference on a set built from the list, so duplicate entries collapse; with 5 or more
 * it goes back to GroupChatFragment.openGroupCallPicker with the same arguments. The conference
 * subject is read from the fragment's group info, which must not be null, and the subject field is
 * only handed to the picker.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import java.util.HashSet;
import java.util.List;

import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import obfuscated.DialogAction;

/**
 * Starts a call with the participants if there are fewer of them than the threshold, otherwise
 * opens the group call picker.
 *
 */
class ParticipantsInviteCallback implements DialogAction {

    final GroupChatFragment f;
    final List participants;
    final int threshold;
    final String subject;

    ParticipantsInviteCallback(final GroupChatFragment f, final List participants,
            final int threshold, final String subject) {
        this.f = f;
        this.participants = participants;
        this.threshold = threshold;
        this.subject = subject;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        if (participants.size() < threshold) {
            ConferenceCallsManagerProvider.getInstance().startVoiceConference(new HashSet(participants),
                    f.groupChatInfo.getSubject());
        } else {
            GroupChatFragment.openGroupCallPicker(f, participants, threshold, subject);
        }
    }
}
