/*
 * Tracks a drag on the panel. Every event first goes to the gesture detector; then a down records
 * the start and offset points, and an up or cancel snaps the view back unless a gesture has
 * already set expanded. The locked flag is true only from a down until the next event.
 */
package com.calmetra.wmc.components;

import android.graphics.Point;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listener for touch feedback when using a {@link SlidingPanel}.
 */
class SlidingPanelTouchListener implements View.OnTouchListener {

    /**
     * Reference to the sliding panel.
     */
    final SlidingPanel panel;

    /**
     * Constructor.
     *
     * @param panel Instance of {@link SlidingPanel}.
     */
    SlidingPanelTouchListener(SlidingPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        panel.gestureDetector.onTouchEvent(event);
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                panel.startPoint = new Point((int) event.getX(), (int) event.getY());
                panel.offsetPoint = new Point((int) event.getX(), (int) event.getY());
                panel.locked = true;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!panel.expanded) {
                    // Cancel animates from the current y toward startPoint.y, whereas up uses
                    // offsetPoint.y.
                    panel.animateSlider(panel.rootContainer, view, event.getY(), panel.startPoint.y, 150);
                }
                // Resetting expanded and locked here readies the panel for the next drag.
                panel.expanded = false;
                panel.locked = false;
                return true;
            case MotionEvent.ACTION_UP:
                if (!panel.expanded) {
                    panel.animateSlider(panel.rootContainer, view, event.getY(), panel.offsetPoint.y, 150);
                }
                panel.expanded = false;
                panel.locked = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                panel.locked = false;
                return true;
        }
        // Other actions, such as a second pointer going down, unlock the panel and report the
        // event as unhandled.
        panel.locked = false;
        return false;
    }
}
