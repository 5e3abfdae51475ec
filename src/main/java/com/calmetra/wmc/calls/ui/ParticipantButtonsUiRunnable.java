/*
 * Runnable queued by updateParticipantButtons when a conference starts or ends. Inside a
 * conference, a video call shows only the show-participants button and a voice call only the add
 * button. Outside a conference both buttons are hidden.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.singtel.wavee.release.R;

class ParticipantButtonsUiRunnable implements Runnable {
    final OngoingCallActionsFragment fragment;

    ParticipantButtonsUiRunnable(OngoingCallActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.presenter.isCurrentCallInConference()) {
            fragment.getView().findViewById(R.id.iv_call_add_participants).setVisibility(
                    fragment.presenter.isVideoCall() ? View.GONE : View.VISIBLE);
            fragment.getView().findViewById(R.id.iv_call_show_participants).setVisibility(
                    fragment.presenter.isVideoCall() ? View.VISIBLE : View.GONE);
        } else {
            fragment.getView().findViewById(R.id.iv_call_add_participants).setVisibility(View.GONE);
            fragment.getView().findViewById(R.id.iv_call_show_participants).setVisibility(View.GONE);
        }
    }
}
