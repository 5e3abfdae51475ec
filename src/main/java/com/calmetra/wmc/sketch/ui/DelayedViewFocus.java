/*
 * Delayed task from BalloonTextShower that shows the keyboard for a balloon edit text that still
 * exists and has just requested focus.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

import com.calmetra.wmc.utils.AppUtils;

class DelayedViewFocus implements Runnable {
    final BalloonTextShower parent;
    final View view;

    DelayedViewFocus(BalloonTextShower parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    public void run() {
        AppUtils.showKeyboard(view);
    }
}
