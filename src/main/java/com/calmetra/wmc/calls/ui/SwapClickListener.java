/*
 * Handles a tap on the swap button of a single-call row. It disables the merge button and shows
 * loading on the swap button. It then asks the multi-call fragment to swap to the call's peer URI
 * and redraws the list.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.calmetra.wmc.components.LoadingImageView;

import obfuscated.CallInfo;

class SwapClickListener implements View.OnClickListener {

    final OngoingCallMultiAdapter adapter;
    final LoadingImageView firstView;
    final LoadingImageView secondView;
    final CallInfo callInfo;

    SwapClickListener(final OngoingCallMultiAdapter adapter,
                         final LoadingImageView mergeButton,
                         final LoadingImageView switchButton,
                         final CallInfo callInfo) {
        this.adapter = adapter;
        firstView = mergeButton;
        secondView = switchButton;
        this.callInfo = callInfo;
    }

    @Override
    public void onClick(final View v) {
        firstView.setEnabled(false);
        secondView.setLoading(true);
        secondView.setEnabled(false);
        ((OngoingCallMultiFragment) adapter.fragment).swapCall(callInfo.getPeer());
        // Redrawing rebinds the rows, so the adapter recomputes each button's enabled state from
        // the managers' flags and the fragment's state.
        adapter.notifyDataSetChanged();
    }
}
