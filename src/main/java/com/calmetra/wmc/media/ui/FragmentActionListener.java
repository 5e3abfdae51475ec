/*
 * Back action for the recorder screen; it calls stopRecording, which removes the fragment's
 * listeners, stops recording and finishes the activity.
 */
package com.calmetra.wmc.media.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Stop recording listener
 */
class FragmentActionListener implements ActionItem.OnActionListener {

    final AudioRecorderFragment fragment;

    FragmentActionListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.stopRecording();
    }
}
