/*
 * Retake action; it returns the recorder fragment to its pre-recording look and keeps the file
 * path, so the next recording reuses it.
 */
package com.calmetra.wmc.media.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class FragmentOptionListener implements ActionItem.OnActionListener {

    final AudioRecorderFragment fragment;

    FragmentOptionListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.resetRecording();
    }
}
