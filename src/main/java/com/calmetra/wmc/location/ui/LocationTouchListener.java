/*
 * Clears the fragment's current-location focus flag on every touch of the view it is attached to.
 */
package com.calmetra.wmc.location.ui;

import android.view.MotionEvent;
import android.view.View;

class LocationTouchListener implements View.OnTouchListener {

    final LocationFragment fragment;

    LocationTouchListener(LocationFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Touching the map drops the current location's camera focus
        fragment.selectedIsCurrentLocation = false;
        // Returning true consumes the event, so the view's own touch handling does not run.
        return true;
    }
}
