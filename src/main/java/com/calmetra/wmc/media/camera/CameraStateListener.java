/*
 * Callback contract through which a camera-ready event reaches a listener.
 */
package com.calmetra.wmc.media.camera;

public interface CameraStateListener {

    public void onCameraReady();
}
