/*
 * Click handler that asks the camera fragment to toggle its flash mode; it ignores the clicked
 * view and keeps no state of its own.
 */
package com.calmetra.wmc.media.camera;

import android.view.View;

class ControlClickListener implements View.OnClickListener {

    final PhotoCameraFragment cameraFragment;

    ControlClickListener(PhotoCameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onClick(View v) {
        cameraFragment.toggleFlashMode();
    }
}
