/*
 * Runnable, run on the main thread by the controller's quadrant refresh, that hooks a
 * QuadrantLayoutListener onto the host's preview view. The quadrant is therefore applied only
 * after the next layout, once the view width is known.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Registers a layout listener that updates the preview quadrant
 */

class QuadrantUpdateRunnable implements Runnable {
    final VideoRendererPreviewDragController controller;

    QuadrantUpdateRunnable(VideoRendererPreviewDragController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ReportManagerAPI.debug("VideoRendererPreviewDragController", "start updating preview box quadrant location");
        // After the controller's release the host is null, so the update is skipped.
        if (controller.host == null) {
            return;
        }
        View view = controller.host.getPreviewView();
        // With no preview view or no tree observer, nothing is registered and the quadrant stays
        // unapplied.
        if (view != null) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            if (vto != null) {
                vto.addOnGlobalLayoutListener(new QuadrantLayoutListener(this, view));
            }
        }
    }
}
