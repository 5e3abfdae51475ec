/*
 * Simulates a tap on the middle of the camera preview by building a synthetic ACTION_UP event and
 * dispatching it to the preview container, so its touch handling reacts as if the user touched
 * there.
 */
package com.calmetra.wmc.media.camera;

import android.os.SystemClock;
import android.view.MotionEvent;

class CenterTouchRunnable implements Runnable {

    final PhotoCameraFragment cameraFragment;

    CenterTouchRunnable(PhotoCameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void run() {
        //Use the middle of the preview as touch point
        float centerX = cameraFragment.previewContainer.getWidth() / 2;
        float centerY = cameraFragment.previewContainer.getHeight() / 2;

        // The event time is 100 ms after the down time, and the final 0 is the meta state, meaning
        // no modifier keys.
        MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, centerX, centerY, 0);
        cameraFragment.previewContainer.dispatchTouchEvent(motionEvent);
    }
}
