/*
 * Acts only on the size-limit info code from MediaRecorder and ignores all other codes. On that
 * code it stops through stopRecording, which hands no listener to the media scan, then gives the
 * callback the file URI directly, so callers of startRecording learn the result here.
 */
package com.calmetra.wmc.media.camera;

import android.media.MediaRecorder;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * A listener invoked whenever the video being recorded reached the file size limit chosen.
 */
class VideoRecordMaxFileSizeListener implements MediaRecorder.OnInfoListener {

    final VideoRecordFragment fragment;
    final PhotoCapture.PhotoListener callback;

    VideoRecordMaxFileSizeListener(VideoRecordFragment fragment, PhotoCapture.PhotoListener listener) {
        this.fragment = fragment;
        callback = listener;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                ReportManagerAPI.debug(fragment.TAG, "max file size reached, record finished");
                fragment.stopRecording();
                if (callback != null) {
                    callback.onResult(fragment.cameraController.getFileUri());
                }
                break;
        }
    }

}
