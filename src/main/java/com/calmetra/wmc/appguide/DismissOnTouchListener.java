/*
 * Touch listener attached after the delay: any touch on the container marks all shown guides as
 * seen, dismisses the dialog and consumes the event.
 */
package com.calmetra.wmc.appguide;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {

    final AppGuideScreenDialog dialog;

    DismissOnTouchListener(AppGuideScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.markAllGuidesSeen();
        dialog.dismiss();
        return true;
    }
}
