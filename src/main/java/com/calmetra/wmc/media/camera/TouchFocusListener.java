/*
 * Handles touches on the camera preview. Each event feeds the fragment's pinch detector and
 * applies the zoom, and a lifted finger starts tap-to-focus. Focus needs a mode other than selfie
 * sticker, no pinch in progress, focus not locked and a camera with autofocus. The listener places
 * the indicator, adds a focus area where supported, calls autoFocus with the fragment's
 * AutoFocusListener and sets focusLocked until FocusResetTask clears it.
 */
package com.calmetra.wmc.media.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.singtel.wavee.release.R;

class TouchFocusListener implements View.OnTouchListener {

    final BaseCameraFragment fragment;

    TouchFocusListener(final BaseCameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (fragment.cameraController.isZoomSupported()) {
            fragment.scaleDetector.onTouchEvent(event);
            // The scale listener keeps zoomLevel in 10..maxZoom+10, so subtracting 10 gives a zoom
            // index from 0 upward. For example, zoomLevel 15.7 becomes index 5.
            fragment.cameraController.setZoom((int) (fragment.zoomLevel - 10.0f));
        }

        // Focus not allowed in Selfie Sticker mode
        if (fragment.cameraMode != CameraEffects.Effect.SELFIE_STICKER) {
            // Masking strips the pointer index bits. Only the last finger's ACTION_UP triggers
            // focus.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    if (!(fragment.scaleDetector.isInProgress()) && !fragment.focusLocked) {
                        if (fragment.cameraController.hasAutofocus(fragment.getActivity())) {
                            // Set the autofocus indicator image
                            fragment.focusIndicator.setImageResource(R.drawable.camera_autofocus);

                            // Position autofocus indicator
                            fragment.positionFocusIndicator(event, fragment.previewContainer);

                            // Make autofocus visible
                            fragment.focusIndicator.setVisibility(View.VISIBLE);

                            // Start autofocus animation
                            fragment.zoomAnimation = AnimationUtils.loadAnimation(fragment.getActivity()
                                    .getApplicationContext(), R.anim.zoom_in);
                            fragment.focusIndicator.startAnimation(fragment.zoomAnimation);

                            if (fragment.cameraController.getMaxFocusAreas() > 0) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                Rect focusRect = fragment.calculateFocusArea(x, y, fragment.previewContainer.getWidth(),
                                        fragment.previewContainer.getHeight());
                                // Camera.Area takes weights from 1 to 1000.
                                Camera.Area focusArea = new Camera.Area(focusRect, 500);

                                fragment.cameraController.addFocusArea(focusArea);
                            }

                            fragment.cameraController.autoFocus(fragment.autoFocusCallback);
                            fragment.focusLocked = true;
                        }
                    }
                    break;
            }
        }

        // Returning true keeps the rest of the gesture coming here, which the scale detector
        // needs.
        return true;
    }
}
