/*
 * Completes a place-list load for the presenter. It stores the result, reports the count to the
 * listener, and then forwards the stored list to the caller's callback.
 */
package com.calmetra.wmc.location.ui;

import com.dortatra.wcl.GeolocationAPI.PlaceListCallback;
import com.dortatra.wcl.Place;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;

import java.util.ArrayList;
import java.util.List;

class PlaceListLoadCallback implements PlaceListCallback {
    /**
     * Optional caller callback; null when loadPlaces was called with null, as the save and refresh
     * callbacks do.
     */
    final PlaceListCallback callback;
    final LocationMapPresenter presenter;

    PlaceListLoadCallback(LocationMapPresenter presenter, PlaceListCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onPlaceList(List<Place> placeList) {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, "MapController", "onPlaceList | places=" + placeList);
        // Null becomes an empty list here, and the caller's callback receives that same list.
        this.presenter.places = placeList == null ? new ArrayList<Place>() : placeList;
        // The listener runs before the caller's callback, and both see the newly stored list.
        if (this.presenter.listener != null) {
            this.presenter.listener.onPositionSelected(this.presenter.places.size());
        }
        if (this.callback != null) {
            this.callback.onPlaceList(this.presenter.places);
        }
    }
}
