/*
 * Touch listener that hands each event to a gesture detector and returns false, so the view still
 * receives and handles the touch itself.
 */
package com.calmetra.wmc.chats.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Forward touch events to gesture detector.
 *
 */
class GestureTouchListener implements View.OnTouchListener {

    final ChatFragment f;
    final GestureDetector g;

    GestureTouchListener(final ChatFragment f, GestureDetector g) {
        this.f = f;
        this.g = g;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent e) {
        g.onTouchEvent(e);
        return false;
    }
}
