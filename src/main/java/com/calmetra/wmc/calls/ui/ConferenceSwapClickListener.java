/*
 * Handles a tap on the swap button of a conference row. It locks both row buttons and shows
 * progress on the swap button. It then asks the multi-call fragment to bring the conference to the
 * foreground and has the adapter redraw its rows.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.calmetra.wmc.components.LoadingImageView;

import obfuscated.ConferenceInfo;

class ConferenceSwapClickListener implements View.OnClickListener {

    final OngoingCallMultiAdapter adapter;
    final LoadingImageView firstView;
    final LoadingImageView secondView;
    final ConferenceInfo conferenceInfo;

    ConferenceSwapClickListener(final OngoingCallMultiAdapter adapter,
                                       final LoadingImageView mergeButton,
                                       final LoadingImageView switchButton,
                                       final ConferenceInfo conferenceInfo) {
        this.adapter = adapter;
        firstView = mergeButton;
        secondView = switchButton;
        this.conferenceInfo = conferenceInfo;
    }

    @Override
    public void onClick(final View v) {
        firstView.setEnabled(false);
        secondView.setLoading(true);
        secondView.setEnabled(false);
        ((OngoingCallMultiFragment)adapter.fragment).swapCall(conferenceInfo.getConferenceCall().getUri());
        adapter.notifyDataSetChanged();
    }
}
