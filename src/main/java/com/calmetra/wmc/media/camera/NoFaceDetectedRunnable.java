/*
 * Reports that no face is present by passing an empty Camera.Face array to the fragment, the same
 * entry point that real detection results use.
 */
package com.calmetra.wmc.media.camera;

import android.hardware.Camera;

class NoFaceDetectedRunnable implements Runnable {

    final PhotoCameraFragment cameraFragment;

    NoFaceDetectedRunnable(PhotoCameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void run() {
        Camera.Face[] zeroFaces = new Camera.Face[0];
        cameraFragment.onFacesDetected(zeroFaces);
    }
}
