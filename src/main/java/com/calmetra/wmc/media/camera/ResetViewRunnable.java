/*
 * Restores the camera after a capture: the preview resumes, the fragment toggles its flash mode,
 * and the given view is enabled again.
 */
package com.calmetra.wmc.media.camera;

import android.view.View;

class ResetViewRunnable implements Runnable {

    final PhotoCameraFragment cameraFragment;
    final View view;

    ResetViewRunnable(PhotoCameraFragment cameraFragment, View view) {
        this.cameraFragment = cameraFragment;
        this.view = view;
    }

    @Override
    public void run() {

        //Resume preview
        cameraFragment.cameraPreview.resumePreview();

        cameraFragment.toggleFlashMode();

        //Enable the view back
        view.setEnabled(true);
    }
}
