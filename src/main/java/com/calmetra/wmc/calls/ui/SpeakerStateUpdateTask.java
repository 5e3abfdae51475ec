package com.calmetra.wmc.calls.ui;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.LoadingImageView;

import obfuscated.AudioControls;

/*package*/class SpeakerStateUpdateTask implements Runnable {

    final IngoingCallControlFragment fragment;
    final boolean speakerOn;

    SpeakerStateUpdateTask(final IngoingCallControlFragment ingoingCallControlFragment,
                           final boolean isSpeakerOn) {
        fragment = ingoingCallControlFragment;
        speakerOn = isSpeakerOn;
    }

    @Override
    public void run() {
        // The call state gets the live speakerphone state even if the view is gone. The button
        // shows the value captured when the task was posted.
        fragment.callState.setCallFeatureEnabled(AudioControls.speakerController.isSpeakerphoneOn());
        // The view may be destroyed between posting and running.
        if (fragment.getView() == null) {
            ReportManagerAPI.debug(fragment.TAG, "View already destroyed. Ignoring " +
                    "speaker state button view update.");
            return;
        }
        fragment.updateSpeakerView((LoadingImageView) fragment.getView().findViewById(R.id.iv_call_speaker), speakerOn);
    }
}
