/*
 * Receives a capture result from PhotoCapture. When the result, read as a Uri, yields a non-empty
 * file path, it is stored as photoUri before showPhotoPreview loads that file; otherwise the
 * failure dialog is queued.
 */
package com.calmetra.wmc.media.camera;

import android.net.Uri;
import android.text.TextUtils;

import com.calmetra.wmc.utils.AppUtils;

class PhotoCaptureListener implements PhotoCapture.PhotoListener {

    final PhotoCameraFragment cameraFragment;

    PhotoCaptureListener(PhotoCameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(Object result) {
        if (!TextUtils.isEmpty(AppUtils.getFilePathFromUri((Uri) result))) {
            cameraFragment.photoUri = (Uri) result;
            cameraFragment.showPhotoPreview();
        } else {
            cameraFragment.onCaptureFailed();
        }
    }
}
