/*
 * After a place update completes, reloads the presenter's places without a caller callback; the
 * returned place is not used.
 */
package com.calmetra.wmc.location.ui;

import com.dortatra.wcl.GeolocationAPI.PlaceUpdateCallback;
import com.dortatra.wcl.Place;

class PlaceRefreshCallback implements PlaceUpdateCallback {
    final LocationMapPresenter presenter;

    PlaceRefreshCallback(LocationMapPresenter controller) {
        this.presenter = controller;
    }

    @Override
    public void onPlaceUpdate(Place place) {
        this.presenter.loadPlaces(null);
    }
}
