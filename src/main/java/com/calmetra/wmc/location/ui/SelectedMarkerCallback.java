/*
 * Registers the new marker in the fragment's favoriteMarkers against the captured entry and also
 * makes it the selected marker. A null marker changes neither.
 */
package com.calmetra.wmc.location.ui;

import obfuscated.LocationEntry;
import obfuscated.MarkerAction;

class SelectedMarkerCallback implements MarkerAction {

    final LocationFragment fragment;
    final LocationEntry item;

    SelectedMarkerCallback(LocationFragment fragment, LocationEntry item) {

        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onMarkerClick(com.google.android.gms.maps.model.Marker marker) {

        if (marker != null) {
            fragment.favoriteMarkers.put(marker, item);
            fragment.selectedMarker = marker;
        }
    }
}
