/*
 * Touch listener that forwards every event to the owner list view's gesture detector.
 */
package com.calmetra.wmc.components;

import android.view.MotionEvent;
import android.view.View;

class HorizontalListViewTouchListener implements View.OnTouchListener {

    // Owner list view
    final HorizontalListView listView;

    HorizontalListViewTouchListener(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, so an event counts as consumed only when a gesture
        // handled it.
        return listView.gestureDetector.onTouchEvent(event);
    }
}
