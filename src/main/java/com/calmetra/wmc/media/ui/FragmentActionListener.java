package com.calmetra.wmc.media.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class FragmentActionListener implements ActionItem.OnActionListener {

    final AudioRecorderFragment fragment;

    FragmentActionListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // Back ends any recording and finishes the activity through stopRecording.
        fragment.stopRecording();
    }
}
