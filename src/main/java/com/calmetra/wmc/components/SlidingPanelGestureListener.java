/*
 * Turns detected gestures into slider moves of the panel's picker layout inside its root
 * container: scrolls follow the finger, while taps and vertical flings animate it. Every handler
 * returns false.
 */
package com.calmetra.wmc.components;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Listener for gesture detection on a {@link SlidingPanel}.
 */
class SlidingPanelGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Reference to the sliding panel.
     */
    final SlidingPanel panel;

    /**
     * Constructor.
     *
     * @param panel Sliding panel instance.
     */
    SlidingPanelGestureListener(SlidingPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        panel.moveSlider(panel.rootContainer, panel.pickerLayout, e2.getY());
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Setting expanded makes the touch listener skip its own snap-back on the same ACTION_UP,
        // since it checks the flag after the detector runs.
        panel.expanded = true;
        panel.animateSlider(panel.rootContainer, panel.pickerLayout, panel.rootContainer.getHeight() / 2, -1, 150);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only flings faster than 10 pixels per second vertically count; when the panel is open
        // only a downward fling animates, and when it is closed only an upward one.
        if (Math.abs(velocityY) > 10f) {
            panel.expanded = true;
            if (panel.isOpen()) {
                if (e1.getY() < e2.getY()) {
                    panel.animateSlider(panel.rootContainer, panel.pickerLayout, panel.rootContainer.getHeight() / 2, panel.offsetPoint.y, 150);
                }
            } else {
                if (e1.getY() > e2.getY()) {
                    panel.animateSlider(panel.rootContainer, panel.pickerLayout, panel.rootContainer.getHeight() / 2, panel.offsetPoint.y, 150);
                }
            }
        }
        return false;
    }
}
