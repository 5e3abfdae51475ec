/*
 * Microphone tap handler that asks the recorder fragment to start recording, which needs a file
 * path and audio permission.
 */
package com.calmetra.wmc.media.ui;

import android.view.View;

class RecordClickListener implements View.OnClickListener {

    final AudioRecorderFragment fragment;

    RecordClickListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startRecording();
    }
}
