/*
 * Click listener that ends content sharing with the current peer and leaves the screen. It turns
 * speakerphone off, stops the shares matching a filter set to the current call's URI and finishes
 * the hosting activity.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.calmetra.wmc.contentshare.ContentShareManager;

import obfuscated.CallUtils;

class TerminateContentShareClickListener implements View.OnClickListener {

    final CallOngoingControlFragment fragment;

    TerminateContentShareClickListener(CallOngoingControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ReportManagerAPI.debug(fragment.TAG, "Terminate content share button | onClickListener");
        CallUtils.CallAudioHelper.disableSpeakerphone();
        // The filter's peer is the current call's URI.
        ContentShareFilter contentShareFilter = new ContentShareFilter().setPeer(fragment.callsController.getCurrentUri());
        ContentShareManager.getInstance().stopShares(contentShareFilter);
        // getActivity() is not null-checked, so the fragment must be attached when the click
        // arrives.
        fragment.getActivity().finish();
    }
}
