/*
 * Syncs a speaker button with the speakerphone state for one of two fragments, and the constructor
 * used decides which one. On the incoming screen it also stores the live state in callState and
 * applies the value captured when the task was built.
 */
package com.calmetra.wmc.calls.ui;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.LoadingImageView;

import obfuscated.CallUtils;

/*package*/class SpeakerStateUpdateTask implements Runnable {

    final IngoingCallControlFragment fragment;
    final boolean speakerOn;

    final CallOngoingControlFragment ongoingFragment;

    SpeakerStateUpdateTask(final IngoingCallControlFragment ingoingCallControlFragment,
                           final boolean isSpeakerOn) {
        fragment = ingoingCallControlFragment;
        speakerOn = isSpeakerOn;
        ongoingFragment = null;
    }

    SpeakerStateUpdateTask(CallOngoingControlFragment fragment) {
        this.fragment = null;
        // speakerOn is not read on this path, because the ongoing branch queries the live state
        // itself.
        this.speakerOn = false;
        this.ongoingFragment = fragment;
    }

    @Override
    public void run() {
        if (ongoingFragment != null) {
            if (ongoingFragment.getView() != null && ongoingFragment.getView().findViewById(R.id.iv_call_speaker) != null) {
                ongoingFragment.getView().findViewById(R.id.iv_call_speaker).setSelected(CallUtils.CallAudioHelper.isSpeakerphoneOn());
                ongoingFragment.updateSpeakerIcon();
            }
            return;
        }
        // Runs before the view check, so callState learns the state even after the view is gone.
        fragment.callState.setSpeakerStateOn(CallUtils.CallAudioHelper.isSpeakerphoneOn());
        if (fragment.getView() == null) {
            ReportManagerAPI.debug(fragment.TAG, "View already destroyed. Ignoring " +
                    "speaker state button view update.");
            return;
        }
        fragment.updateSpeakerView((LoadingImageView) fragment.getView().findViewById(R.id.iv_call_speaker), speakerOn);
    }
}
