/*
 * Runnable posted after a hide-my-video request completes; it stores the result and updates the
 * button and the parent view.
 */
package com.calmetra.wmc.calls.ui;

import android.widget.ImageView;

import com.singtel.wavee.release.R;

class ToggleHideVideoRunnable implements Runnable {

    final CallOngoingControlFragment fragment;
    final boolean visible;

    ToggleHideVideoRunnable(CallOngoingControlFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        fragment.callsController.setVideoHidden(visible);
        // The view is not checked here; updateHideVideoImage checks it before posting.
        ImageView videoCallHideButton = (ImageView) fragment.getView().findViewById(R.id.iv_call_hide_video_call);
        // Flips the current selection on every run, independent of the visible value.
        videoCallHideButton.setSelected(!videoCallHideButton.isSelected());
        videoCallHideButton.setEnabled(true);
        // Passes the inverse of visible as the parent's show flag.
        fragment.notifyParentHideVideo(!visible);
    }
}
