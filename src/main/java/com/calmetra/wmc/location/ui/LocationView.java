/*
 * Contract for a view that exposes its map and its controlling LocationFragment, and displays
 * places.
 */
package com.calmetra.wmc.location.ui;

import com.dortatra.wcl.Place;

import java.util.List;

public interface LocationView {

    com.google.android.gms.maps.GoogleMap getMap();
    LocationFragment getMapController();
    void showPlaces(List<Place> places);
}
