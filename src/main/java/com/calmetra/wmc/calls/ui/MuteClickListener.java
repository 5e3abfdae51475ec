/*
 * Click listener that disables the mute button and asks for the current call's mute state to be
 * toggled. A MuteToggleCallback built around this listener receives the result.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.widget.ImageView;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.CallUtils;

class MuteClickListener implements View.OnClickListener {

    final CallOngoingControlFragment fragment;
    final ImageView                  button;

    MuteClickListener(CallOngoingControlFragment fragment, ImageView button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        ReportManagerAPI.debug(fragment.TAG, "Toggle button | onClickListener");
        // Disabled while the toggle is pending; this class does not enable it again.
        button.setEnabled(false);
        CallUtils.CallAudioHelper.toggleMute(fragment.callsController.getCurrentUri(), new MuteToggleCallback(this));
    }
}
