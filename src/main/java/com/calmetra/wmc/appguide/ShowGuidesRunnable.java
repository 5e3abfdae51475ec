/*
 * Runnable posted to the view's queue that shows the given guides. destroy does not remove it from
 * the queue, so the isInvalid check is what stops it from showing once the controller has been
 * destroyed.
 */
package com.calmetra.wmc.appguide;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;

class ShowGuidesRunnable implements Runnable {

    final AppGuideController controller;
    final List guides;

    ShowGuidesRunnable(AppGuideController controller, List guides) {
        this.controller = controller;
        this.guides = guides;
    }

    @Override
    public void run() {
        ReportManagerAPI.debug("AppGuideController", "showAppGuideWhenViewsAreCreated. " +
                "View=" + controller.view + " | Callback=" + controller.callback + " | mAppGuideDialog=" + controller.appGuideDialog);

        if (controller.isInvalid()) {
            return;
        }

        controller.showAppGuide(guides);
    }

}
