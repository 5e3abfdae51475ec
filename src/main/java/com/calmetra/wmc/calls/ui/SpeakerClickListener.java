package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.calmetra.wmc.components.LoadingImageView;

/*package*/class SpeakerClickListener implements View.OnClickListener {

    final IngoingCallControlFragment fragment;
    final LoadingImageView speakerView;

    SpeakerClickListener(
            final IngoingCallControlFragment ingoingCallControlFragment,
            final LoadingImageView callSpeaker) {

        fragment = ingoingCallControlFragment;
        speakerView = callSpeaker;
    }

    @Override
    public void onClick(View view) {
        // Records that the user chose the speaker, so answering a video call by voice leaves it
        // on.
        fragment.speakerRequested = true;
        // The button stays disabled and loading until updateSpeakerView runs after the speaker
        // state changes.
        speakerView.setEnabled(false);
        speakerView.setLoading(true);
        fragment.requestSpeaker();
    }
}
