/*
 * Progress wheel tap handler that requests a stop from the shared media manager directly; the
 * fragment then updates through its onRecordStopped callback.
 */
package com.calmetra.wmc.media.ui;

import android.view.View;

import obfuscated.MediaManagerProvider;

class StopClickListener implements View.OnClickListener {

    final AudioRecorderFragment fragment;

    StopClickListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MediaManagerProvider.getInstance().stopAudioRecord();
    }
}
