/*
 * Records a freshly added marker in the fragment's favoriteMarkers against the captured location
 * entry. A null marker is ignored, so nothing is stored when no marker was created.
 */
package com.calmetra.wmc.location.ui;

import obfuscated.LocationEntry;
import obfuscated.MarkerAction;

class MarkerRegisterCallback implements MarkerAction {

    final LocationFragment fragment;
    final LocationEntry item;

    MarkerRegisterCallback(LocationFragment fragment, LocationEntry item) {

        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onMarkerClick(com.google.android.gms.maps.model.Marker marker) {

        if (marker != null) {
            fragment.favoriteMarkers.put(marker, item);
        }
    }
}
