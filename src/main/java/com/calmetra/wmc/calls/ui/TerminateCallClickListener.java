/*
 * Click listener for the terminate button. It holds the control buttons given at construction and
 * disables them, the fragment's video view and the terminate button. It then asks the calls
 * controller to release the calls.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.LoadingImageView;

class TerminateCallClickListener implements View.OnClickListener {

    final CallOngoingControlFragment fragment;
    final ImageView                  muteButton;
    final LoadingImageView           holdButton;
    final LoadingImageView           speakerButton;
    final ImageView                  dialerButton;
    final ImageView                  shareVideoButton;
    final LoadingImageView           shareImageButton;

    /**
     * Every button argument is used in onClick without a null check, so each must be non-null.
     */
    TerminateCallClickListener(CallOngoingControlFragment fragment, ImageView muteButton, LoadingImageView holdButton, LoadingImageView
            speakerButton, ImageView dialerButton, ImageView shareVideoButton, LoadingImageView shareImageButton) {
        this.fragment = fragment;
        this.muteButton = muteButton;
        this.holdButton = holdButton;
        this.speakerButton = speakerButton;
        this.dialerButton = dialerButton;
        this.shareVideoButton = shareVideoButton;
        this.shareImageButton = shareImageButton;
    }

    @Override
    public void onClick(View v) {
        // Terminate call
        ReportManagerAPI.debug(fragment.TAG, "Terminate call button | onClickListener");
        // Every control, terminate included, is disabled before releaseCalls(), so no further action
        // can be issued while the call ends. videoImageView is read from the fragment rather than
        // passed in. TerminateButtonEnableTask re-enables terminate.
        muteButton.setEnabled(false);
        holdButton.setEnabled(false);
        speakerButton.setEnabled(false);
        dialerButton.setEnabled(false);
        fragment.videoImageView.setEnabled(false);
        shareVideoButton.setEnabled(false);
        shareImageButton.setEnabled(false);
        // The terminate button is looked up by id rather than stored, so the fragment must have a
        // view at click time.
        fragment.getView().findViewById(R.id.iv_call_terminate).setEnabled(false);
        fragment.callsController.releaseCalls();
    }
}
