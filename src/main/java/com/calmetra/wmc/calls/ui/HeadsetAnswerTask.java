/*
 * Turns a headset button press into a click on an on-screen call button, so the press takes the
 * same path as a tap. onMediaButtonPressed posts it on the UI thread.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;

/*package*/class HeadsetAnswerTask implements Runnable {

    final IngoingCallControlFragment fragment;

    HeadsetAnswerTask(final IngoingCallControlFragment ingoingCallControlFragment) {
        fragment = ingoingCallControlFragment;
    }

    @Override
    public void run() {
        // Once cleared, onMediaButtonPressed drops later presses, and only onActivityCreated sets
        // the flag again.
        fragment.viewReady = false;
        View answerButton;
        // If no incoming call is current, the press clicks reject; otherwise it answers by video
        // or by voice to match the call.
        if (!fragment.callState.isIncomingCurrent()) {
            answerButton = fragment.getView().
                    findViewById(R.id.iv_reject_call);
        } else {
            if (fragment.callState.isVideoCallActive()) {
                answerButton = fragment.getView().
                        findViewById(R.id.iv_answer_call_video);
            } else {
                answerButton = fragment.getView().
                        findViewById(R.id.iv_answer_call_voice);
            }
        }
        if (answerButton != null) {
            ReportManagerAPI.debug(fragment.TAG, "request answer call from headset button");
            answerButton.performClick();
        }
    }
}
