/*
 * Speaker button handler shared by two screens. The constructor that is used sets exactly one of
 * fragment and ongoingFragment, and onClick branches on which one is set.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.LoadingImageView;

/*package*/class SpeakerClickListener implements View.OnClickListener {

    final IngoingCallControlFragment fragment;
    final LoadingImageView speakerView;

    final CallOngoingControlFragment ongoingFragment;

    SpeakerClickListener(
            final IngoingCallControlFragment ingoingCallControlFragment,
            final LoadingImageView callSpeaker) {

        fragment = ingoingCallControlFragment;
        speakerView = callSpeaker;
        ongoingFragment = null;
    }

    SpeakerClickListener(CallOngoingControlFragment fragment, LoadingImageView speakerButton) {
        this.fragment = null;
        this.speakerView = speakerButton;
        this.ongoingFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // On the ongoing-call screen, this shows the spinner and lets that fragment toggle the
        // speaker.
        if (ongoingFragment != null) {
            ReportManagerAPI.debug(ongoingFragment.TAG, "Speaker button | onClickListener");
            speakerView.setLoading(true);
            ongoingFragment.toggleSpeaker(view);
            return;
        }
        // On the incoming screen, this records the user's choice and disables the button until
        // updateSpeakerView enables it again.
        fragment.speakerRequested = true;
        speakerView.setEnabled(false);
        speakerView.setLoading(true);
        fragment.requestSpeaker();
    }
}
