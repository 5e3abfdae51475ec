/*
 * On click, asks the fragment's marker manager to show its layer dialog; the clicked view is
 * ignored.
 */
package com.calmetra.wmc.location.ui;

import android.view.View;

class TrackLocationListener implements View.OnClickListener {

    final LocationFragment fragment;

    TrackLocationListener(LocationFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.getMarkerManager().showLayerDialog();
    }
}
