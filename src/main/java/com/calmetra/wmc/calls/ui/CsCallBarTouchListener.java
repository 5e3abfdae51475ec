/*
 * Touch listener for the call bar toggle. Each event goes to the gesture detector, and when the
 * detector reports a gesture the view's selected state flips. The new open state is saved to
 * preferences, the view rotates over 100 ms to 45 degrees when opening or back to 0 when closing,
 * and the overlay shows its content share actions.
 */
package com.calmetra.wmc.calls.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.calmetra.wmc.utils.AppPreferences;

class CsCallBarTouchListener implements View.OnTouchListener {

    final CallCSOverlayView overlay;
    final GestureDetector   detector;

    CsCallBarTouchListener(CallCSOverlayView overlay, GestureDetector detector) {
        this.overlay = overlay;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (detector.onTouchEvent(event)) {
            boolean isSelected = v.isSelected();
            AppPreferences.setCsCallBarOpen(!isSelected);
            v.setSelected(!isSelected);
            v.animate().rotation(!isSelected ? 45 : 0).setDuration(100).setInterpolator(new AccelerateInterpolator()).start();
            overlay.showContentShareActions();
            return true;
        }
        // Every touch is consumed, matched or not, so the view's own touch handling such as click
        // handling never runs.
        return true;
    }
}
