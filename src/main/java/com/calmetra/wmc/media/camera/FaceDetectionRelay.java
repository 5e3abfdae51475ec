/*
 * Forwards each camera face detection callback to the preview's current faceDetectorListener, and
 * drops the callback when that listener is null.
 */
package com.calmetra.wmc.media.camera;

import android.hardware.Camera;

class FaceDetectionRelay implements Camera.FaceDetectionListener {

	final CameraPreview preview;

	FaceDetectionRelay(CameraPreview source) {
		this.preview = source;
	}

	@Override
	public void onFaceDetection(Camera.Face[] faces, Camera camera) {
		if(preview.faceDetectorListener != null) {
			preview.faceDetectorListener.onFacesDetected(faces);
		}
	}

}
