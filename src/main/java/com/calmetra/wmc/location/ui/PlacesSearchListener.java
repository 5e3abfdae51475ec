package com.calmetra.wmc.location.ui;

import com.dortatra.wcl.Place;

import java.util.List;

/**
 * Callback for receiving a list of places
 */
public interface PlacesSearchListener {
    /**
     * Receives null if the request fails, and an empty list if the response is blank or could not
     * be parsed.
     */
    void onPlacesFound(List<Place> places);
}
