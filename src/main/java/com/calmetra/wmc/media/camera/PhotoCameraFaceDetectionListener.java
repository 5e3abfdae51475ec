/*
 * Forwards face-detection results from the preview to the camera fragment after logging a debug
 * line with the face count; faces must not be null, because its length is read.
 */
package com.calmetra.wmc.media.camera;

import android.hardware.Camera;

import com.dortatra.wcl.ReportManagerAPI;

class PhotoCameraFaceDetectionListener implements FaceDetectionListener {

    final PhotoCameraFragment cameraFragment;

    PhotoCameraFaceDetectionListener(PhotoCameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onFacesDetected(Camera.Face[] faces) {
        ReportManagerAPI.debug(cameraFragment.TAG, "onFaceDetection. faces=" + faces.length);
        cameraFragment.onFacesDetected(faces);
    }
}
