package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.LoadingImageView;

class SpeakerClickListener implements View.OnClickListener {

    final CallOngoingControlFragment fragment;
    final LoadingImageView           speakerButton;

    SpeakerClickListener(CallOngoingControlFragment fragment, LoadingImageView speakerButton) {
        this.fragment = fragment;
        this.speakerButton = speakerButton;
    }

    @Override
    public void onClick(View v) {
        ReportManagerAPI.debug(fragment.TAG, "Speaker button | onClickListener");
        // Loading is shown before the toggle, so the button gives feedback while the speaker state
        // changes.
        speakerButton.setLoading(true);
        fragment.toggleSpeaker(v);
    }
}
