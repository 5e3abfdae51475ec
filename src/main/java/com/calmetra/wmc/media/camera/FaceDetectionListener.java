/*
 * Callback contract that receives the array of faces the camera detected.
 */
package com.calmetra.wmc.media.camera;

import android.hardware.Camera;

public interface FaceDetectionListener {

    void onFacesDetected(Camera.Face[] detectedFaces);
}
