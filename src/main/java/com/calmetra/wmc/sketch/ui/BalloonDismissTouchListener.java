/*
 * Touch handler placed on the overlay while a balloon is edited. The first touch puts the
 * overlay's normal listener back, then runs the controller's pending balloon-finishing action, and
 * the event is consumed.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.MotionEvent;
import android.view.View;

class BalloonDismissTouchListener implements View.OnTouchListener {
    final BalloonItemClickListener parent;

    BalloonDismissTouchListener(BalloonItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The normal handler goes back on first, so touches after this one are handled as regular
        // sketch input again.
        parent.view.setOnTouchListener(parent.listener);
        parent.controller.pendingAction.run();
        return true;
    }
}
