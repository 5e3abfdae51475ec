/*
 * Touch listener that returns true for every event, so each touch counts as handled and goes no
 * further.
 */
package com.calmetra.wmc.media.camera;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    final VideoRecordFragment fragment;

    ConsumeTouchListener(final VideoRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }
}
