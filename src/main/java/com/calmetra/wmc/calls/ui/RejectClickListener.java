/*
 * Handles a tap on the reject button, which HeadsetAnswerTask may also click. It disables the
 * message options and all three call buttons so the call cannot be answered or ended twice. It
 * then ends the call through callState and passes the same view to the fragment's optional
 * rejectClickListener.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.singtel.wavee.release.R;

/*package*/class RejectClickListener implements View.OnClickListener {

    final IngoingCallControlFragment fragment;

    RejectClickListener(
            final IngoingCallControlFragment ingoingCallControlFragment) {

        fragment = ingoingCallControlFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dismissIncomingFragment();
        fragment.getView().findViewById(R.id.iv_reject_call).setEnabled(false);
        fragment.getView().findViewById(R.id.iv_answer_call_voice).setEnabled(false);
        fragment.getView().findViewById(R.id.iv_answer_call_video).setEnabled(false);

        // A pending incoming call or conference is reset, and otherwise all calls are released.
        if (fragment.callState.isIncomingPending()) {
            fragment.callState.rejectIncoming();
        } else {
            fragment.callState.releaseCalls();
        }
        // This is null unless setRejectClickListener was called.
        if (fragment.rejectClickListener != null) {
            fragment.rejectClickListener.onClick(view);
        }
    }
}
