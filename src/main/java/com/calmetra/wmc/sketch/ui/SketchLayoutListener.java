/*
 * Waits through global layout passes until the canvas container and preview are wider than 10
 * pixels, and while system bars are visible also their inset, then starts the fragment's layout
 * setup.
 */
package com.calmetra.wmc.sketch.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class SketchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SketchFragment fragment;
    final Rect visibleFrame;

    SketchLayoutListener(SketchFragment fragment, Rect rect) {
        this.fragment = fragment;
        visibleFrame = rect;
    }

    public void onGlobalLayout() {
        // A top above 0 in the window frame recorded before layout means system bars take space,
        // so their inset must also exceed 10.
        if (visibleFrame.top > 0 &&
                fragment.sketchComponents.getSystemBarsInset(fragment.getActivity()) > 10 &&
                fragment.canvasContainer.getWidth() > 10 &&
                fragment.previewView.getWidth() > 10) {
            fragment.onLayoutReady(this);
        } else if (visibleFrame.top == 0 &&
                fragment.canvasContainer.getWidth() > 10 &&
                fragment.previewView.getWidth() > 10) {
            fragment.onLayoutReady(this);
        }
    }
}
