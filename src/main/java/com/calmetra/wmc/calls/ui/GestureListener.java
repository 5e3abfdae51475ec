/*
 * Gesture listener for the call overlay view that reports every single tap-up as consumed by
 * returning true; other gestures keep the default handling.
 */
package com.calmetra.wmc.calls.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final CallCSOverlayView overlay;

    GestureListener(CallCSOverlayView callCSOverlayView) {
        this.overlay = callCSOverlayView;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
