/*
 * Gesture listener that turns taps and long presses on a linear message entry container into calls
 * on its click listener. The container's tapEnabled flag decides which gesture reaches the
 * listener.
 */
package com.calmetra.wmc.components;

import android.view.GestureDetector;
import android.view.MotionEvent;

class MessageEntryLinearGestureListener extends GestureDetector.SimpleOnGestureListener {

    // Message entry linear container view
    final MessageEntryLinearContainerView container;

    MessageEntryLinearGestureListener(MessageEntryLinearContainerView container) {
        this.container = container;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean handled = false;
        // Single taps reach the listener only while tapEnabled is true. Otherwise false is
        // returned and the event is not consumed.
        if (container.clickListener != null && container.tapEnabled) {
            container.clickListener.onSingleTap();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Long presses act only while tapEnabled is false, and then report a long press followed
        // by a single tap.
        if (container.clickListener != null && !container.tapEnabled) {
            container.clickListener.onLongPress();
            container.clickListener.onSingleTap();
        }
    }
}
