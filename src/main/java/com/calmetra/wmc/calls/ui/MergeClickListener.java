/*
 * Handles a tap on the merge button of a single-call row. It locks the swap button and puts the
 * merge button into a loading, disabled state. It then asks the multi-call fragment to add the
 * call's peer to the conference and redraws the list.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.calmetra.wmc.components.LoadingImageView;

import obfuscated.CallInfo;

class MergeClickListener implements View.OnClickListener {

    final OngoingCallMultiAdapter adapter;
    final LoadingImageView firstView;
    final LoadingImageView secondView;
    final CallInfo callInfo;

    MergeClickListener(final OngoingCallMultiAdapter adapter,
                              final LoadingImageView switchButton,
                              final LoadingImageView mergeButton,
                              final CallInfo callInfo) {
        this.adapter = adapter;
        // The adapter passes the swap button first, so firstView is the one disabled and
        // secondView shows loading.
        firstView = switchButton;
        secondView = mergeButton;
        this.callInfo = callInfo;
    }

    @Override
    public void onClick(final View v) {
        firstView.setEnabled(false);
        secondView.setLoading(true);
        secondView.setEnabled(false);
        ((OngoingCallMultiFragment) adapter.fragment).addToConference(callInfo.getPeer());
        adapter.notifyDataSetChanged();
    }
}
