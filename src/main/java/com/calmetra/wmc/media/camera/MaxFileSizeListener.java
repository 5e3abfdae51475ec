/*
 * Recorder info listener that ends the recording when MediaRecorder reports that the maximum file
 * size has been reached.
 */
package com.calmetra.wmc.media.camera;

import android.media.MediaRecorder;

import com.dortatra.wcl.ReportManagerAPI;

class MaxFileSizeListener implements MediaRecorder.OnInfoListener {

    /** Owner holder */
    final RecorderHolder owner;

    /**
     * Internal constructor.
     * 
     * @param owner
     *            Owner holder
     */
    MaxFileSizeListener(final RecorderHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onInfo(final MediaRecorder mr, final int what, final int extra) {
        // Every other what code is ignored, so other recorder info leaves the recording running.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            ReportManagerAPI.debug(owner.fragment.TAG, "max file size reached, record finished");
            // Reaches the fragment through the RecorderHolder.
            owner.fragment.stopRecording();
        }
    }
}
