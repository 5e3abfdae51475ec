package com.calmetra.wmc.calls.ui;

import com.singtel.wavee.release.R;

import obfuscated.CallUtils;

class SpeakerStateUpdateTask implements Runnable {

    final CallOngoingControlFragment fragment;

    SpeakerStateUpdateTask(CallOngoingControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // If the speaker button is missing from this layout, nothing is updated, including the
        // icon.
        if (fragment.getView().findViewById(R.id.iv_call_speaker) != null) {
            fragment.getView().findViewById(R.id.iv_call_speaker).setSelected(CallUtils.callAudioHelper.isSpeakerphoneOn());
            fragment.updateSpeakerIcon();
        }
    }

}
