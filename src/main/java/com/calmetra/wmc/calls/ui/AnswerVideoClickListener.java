package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.singtel.wavee.release.R;

/*package*/class AnswerVideoClickListener implements View.OnClickListener {

    final IngoingCallControlFragment fragment;

    AnswerVideoClickListener(final IngoingCallControlFragment ingoingCallControlFragment) {
        fragment = ingoingCallControlFragment;
    }

    @Override
    public void onClick(View view) {
        // Disables all three call buttons first, so a second tap or headset press cannot answer or
        // reject again before answerIncoming.
        fragment.dismissIncomingFragment();
        fragment.getView().findViewById(R.id.iv_answer_call_video).setEnabled(false);
        fragment.getView().findViewById(R.id.iv_answer_call_voice).setEnabled(false);
        fragment.getView().findViewById(R.id.iv_reject_call).setEnabled(false);
        fragment.callState.answerIncoming();
    }
}
