/*
 * Posted with a 2000 ms delay when the guide dialog's view is created; when it runs, the dialog
 * becomes cancellable and closes on touch.
 */
package com.calmetra.wmc.appguide;

import com.dortatra.wcl.ReportManagerAPI;

class DismissRunnable implements Runnable {

    final AppGuideScreenDialog dialog;

    DismissRunnable(AppGuideScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        //Allow user to dismiss the app guide
        ReportManagerAPI.debug("AppGuideScreenDialog",
                "User can dismiss app guide");
        dialog.allowDismissOnTouch();
    }

}
