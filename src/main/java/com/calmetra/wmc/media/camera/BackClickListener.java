/*
 * Back action: while a recording runs it cancels the recording and stays on screen; otherwise it
 * finishes the hosting activity.
 */
package com.calmetra.wmc.media.camera;

import com.calmetra.wmc.components.actionbar.ActionItem;

class BackClickListener implements ActionItem.OnActionListener {

    final VideoRecordFragment fragment;

    BackClickListener(final VideoRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        if (fragment.recording) {
            fragment.cancelVideoRecording();
        } else {
            fragment.getActivity().finish();
        }
    }
}
