/*
 * Root view of an overlay that feeds every touch, whether intercepted or delivered directly, to
 * the overlay's drag listener.
 */
package com.calmetra.wmc.overlayengine;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class OverlayContainer extends FrameLayout {

    final OverlayView overlay;

    OverlayContainer(final OverlayView overlay, final Context context) {
        super(context);
        this.overlay = overlay;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        overlay.touchHandler.onTouch(overlay.view, ev);
        // Returning false lets child views still receive the event.
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        overlay.touchHandler.onTouch(overlay.view, event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }
}
