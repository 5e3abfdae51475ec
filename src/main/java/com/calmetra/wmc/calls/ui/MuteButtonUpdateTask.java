/*
 * Runnable that re-enables the mute button and sets its selected state to the inverse of the
 * current call's mute state, so a muted call leaves it unselected. getView() must be non-null when
 * it runs.
 */
package com.calmetra.wmc.calls.ui;

import com.singtel.wavee.release.R;

import obfuscated.CallUtils;

class MuteButtonUpdateTask implements Runnable {

    final CallOngoingControlFragment fragment;

    MuteButtonUpdateTask(CallOngoingControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getView().findViewById(R.id.iv_call_mute).setEnabled(true);
        fragment.getView().findViewById(R.id.iv_call_mute).setSelected(!CallUtils.CallAudioHelper
                .isMuted(fragment.callsController.getCurrentUri()));
    }
}
