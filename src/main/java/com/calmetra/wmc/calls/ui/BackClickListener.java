/*
 * Finishes the hosting activity when the call bar's back control is tapped; updateCallControls
 * attaches this listener.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final OngoingCallActionsFragment fragment;

    BackClickListener(OngoingCallActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
