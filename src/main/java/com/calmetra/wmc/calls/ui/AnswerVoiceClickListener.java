package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.singtel.wavee.release.R;

import obfuscated.CallUtils;

/*package*/class AnswerVoiceClickListener implements View.OnClickListener {

    final IngoingCallControlFragment fragment;

    AnswerVoiceClickListener(
            final IngoingCallControlFragment ingoingCallControlFragment) {

        fragment = ingoingCallControlFragment;
    }

    @Override
    public void onClick(View view) {
        // All call buttons are disabled so the call cannot be answered or rejected twice.
        fragment.dismissIncomingFragment();
        fragment.getView().findViewById(R.id.iv_answer_call_voice).setEnabled(false);
        fragment.getView().findViewById(R.id.iv_answer_call_video).setEnabled(false);
        fragment.getView().findViewById(R.id.iv_reject_call).setEnabled(false);
        // A video call answered by voice goes through answerIncomingAsVoice, and a voice call through
        // answerIncoming.
        if (fragment.callState.isVideoCallActive()) {
            // Turn the speaker off unless the user turned it on
            if (!fragment.speakerRequested) {
                CallUtils.CallAudioHelper.disableSpeakerphone();
                // The call state records the speaker as OFF along with the audio change.
                fragment.callState.setSpeakerState(CallUtils.OnOffState.OFF);
            }
            fragment.callState.answerIncomingAsVoice();
        } else {
            fragment.callState.answerIncoming();
        }
    }
}
