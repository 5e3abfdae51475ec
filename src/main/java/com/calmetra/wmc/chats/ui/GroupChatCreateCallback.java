/*
 * Dialog action that starts a video conference when there are fewer participants than threshold,
 * for example 3 participants with threshold 5. Otherwise it reopens GroupChatFragment's group call
 * picker with the same list, threshold and subject. The conference takes its subject from the
 * fragment's group info, so groupChatInfo must be set; the subject field only goes to the picker.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import java.util.HashSet;
import java.util.List;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import obfuscated.DialogAction;

class GroupChatCreateCallback implements DialogAction {

    final GroupChatFragment f;
    final List participants;
    final int threshold;
    final String subject;

    GroupChatCreateCallback(final GroupChatFragment f, final List participants,
            final int threshold, final String subject) {
        this.f = f;
        this.participants = participants;
        this.threshold = threshold;
        this.subject = subject;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        if (participants.size() < threshold) {
            ConferenceCallsManagerProvider.getInstance().startVideoConference(new HashSet<URI>(participants),
                    f.groupChatInfo.getSubject());
        } else {
            GroupChatFragment.openGroupCallPicker(f, participants, threshold, subject);
        }
    }
}
