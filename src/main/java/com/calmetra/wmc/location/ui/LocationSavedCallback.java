/*
 * Called by GeolocationAPI once a new favorite has been stored. It logs, then reloads the
 * presenter's places with no caller callback, which refreshes the list and the listener's count.
 */
package com.calmetra.wmc.location.ui;

import com.dortatra.wcl.GeolocationAPI.PlaceUpdateCallback;
import com.dortatra.wcl.Place;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;

class LocationSavedCallback implements PlaceUpdateCallback {
    final LocationMapPresenter presenter;

    LocationSavedCallback(LocationMapPresenter controller) {
        this.presenter = controller;
    }

    @Override
    public void onPlaceUpdate(Place place) {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "MapController", "Location saved");
        this.presenter.loadPlaces(null);
    }
}
