/*
 * Global layout listener that waits for the controller's view to reach a height different from the
 * one recorded when it was registered. It then unregisters itself and posts the guide display.
 */
package com.calmetra.wmc.appguide;

import android.view.ViewTreeObserver;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.CompatUtils;

import java.util.List;

class GlobalLayoutResumeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AppGuideController controller;
    final ViewTreeObserver observer;
    final int layoutHeight;
    final List guides;

    GlobalLayoutResumeListener(AppGuideController controller, ViewTreeObserver observer, int layoutHeight, List guides) {
        this.controller = controller;
        this.observer = observer;
        this.layoutHeight = layoutHeight;
        this.guides = guides;
    }

    @Override
    public void onGlobalLayout() {
        ReportManagerAPI.debug("AppGuideController", "resumeWithDelay addOnGlobalLayoutListener(). View="
                + controller.view + " | Callback=" + controller.callback + " | mAppGuideDialog=" + controller.appGuideDialog);
        // After destroy it unregisters without showing, so it does not keep firing.
        if (controller.isInvalid()) {
            CompatUtils.removeLayoutListener(observer, this);
            return;
        }
        // With a recorded height of 0, the first layout with a non-zero height triggers.
        if (controller.view.getHeight() != layoutHeight) {
            CompatUtils.removeLayoutListener(observer, this);
            controller.postShowAppGuide(guides);
        }
    }

}
