/*
 * Scan-completion listener: when the media scanner finishes, it passes the camera controller's
 * file URI to the photo callback.
 */
package com.calmetra.wmc.media.camera;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final PhotoCapture.PhotoListener callback;
    final VideoRecordFragment fragment;

    MediaScanListener(final VideoRecordFragment fragment, final PhotoCapture.PhotoListener callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onScanCompleted(final String path, final Uri uri) {
        if (callback != null) {
            // The uri argument from the scanner is not the one passed on. With a null callback the
            // result goes unreported.
            callback.onResult(fragment.cameraController.getFileUri());
        }
    }
}
