/*
 * Runs on the UI thread for ContactBitmapCallback. It adds a non-draggable marker at the captured
 * position and title, with a pin icon built from the avatar bitmap. It then passes the new marker
 * to the captured MarkerAction.
 */
package com.calmetra.wmc.location.ui;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.MarkerOptions;

import com.calmetra.wmc.location.LocationUtils;

class MarkerIconRunnable implements Runnable {

    final ContactBitmapCallback parent;
    final Bitmap bitmap;

    MarkerIconRunnable(ContactBitmapCallback parent, Bitmap bitmap) {

        this.parent = parent;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {

        com.google.android.gms.maps.model.Marker marker = parent.fragment.mMap.addMarker(new MarkerOptions()
                .position(parent.position)
                .title(parent.title)
                .draggable(false)
                .icon(LocationUtils.createMapPin(parent.fragment.getActivity(), bitmap)));

        // Pass the new marker to the callback
        parent.callback.onMarkerClick(marker);
    }
}
