package com.calmetra.wmc.media.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class FileSelectResultListener implements ActionItem.OnActionListener {

    final AudioRecorderFragment fragment;

    FileSelectResultListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // Done stops recording and finishes the activity, the same as Back.
        fragment.stopRecording();
    }
}
