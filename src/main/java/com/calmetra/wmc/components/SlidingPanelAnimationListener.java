package com.calmetra.wmc.components;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener for animation events in a {@link SlidingPanel}.
 */
class SlidingPanelAnimationListener implements Animation.AnimationListener {

    /**
     * Sliding panel instance.
     */
    final SlidingPanel panel;

    /**
     * Reference to the shutter view.
     */
    final View view;

    /**
     * Offset value of the shutter in relation to to the parent container.
     */
    final float offset;

    /**
     * Constructor.
     * @param panel Sliding panel reference.
     * @param view Reference to the view to animate.
     * @param offset View offset.
     */
    SlidingPanelAnimationListener(SlidingPanel panel, View view, float offset) {
        this.panel = panel;
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nothing to do
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A view Animation only moves the drawing, so the final position is applied with layout()
        // and kept in the panel's layout fields. Example: offset 300.7 and height 200 give top 300
        // and bottom 500.
        panel.layoutLeft = view.getLeft();
        panel.layoutTop = (int) offset;
        panel.layoutRight = view.getWidth();
        panel.layoutBottom = (int) offset + view.getHeight();
        view.layout(panel.layoutLeft, panel.layoutTop, panel.layoutRight, panel.layoutBottom);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing to do
    }
}
