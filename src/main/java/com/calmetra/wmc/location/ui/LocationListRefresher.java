/*
 * Reconciles the location list with the places held by the owner's marker manager. In favorites
 * mode, an empty set leaves the screen and a non-empty set redraws the favorites. In other modes,
 * an empty set clears the list and otherwise only the item at position is updated.
 */
package com.calmetra.wmc.location.ui;

import android.app.Activity;

import com.calmetra.wmc.location.LocationEnums;

/**
 * Runnable used to update the location list
 */
class LocationListRefresher implements Runnable {

    final LocationFragment owner;
    final Activity activity;
    /**
     * Index handed to updateFavorite, used only outside favorites mode while places remain.
     */
    final int position;

    LocationListRefresher(LocationFragment owner, Activity activity, int position) {
        this.owner = owner;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        LocationSliderFragment listFragment = owner.getListFragment();
        if (listFragment != null) {
            if (listFragment.getLocationMode() == LocationEnums.LocationMode.MODE_FAVORITES_LOCATIONS) {
                if (owner.getMarkerManager().getPlaces().size() == 0)
                    activity.onBackPressed();
                else {
                    // Refresh favorites
                    listFragment.showFavorites(owner.getMarkerManager().getPlaces());
                    // Reopens the selected marker's info window after the favorites are redrawn.
                    if (owner.selectedMarker != null)
                        owner.selectedMarker.showInfoWindow();
                }
            } else if (owner.getMarkerManager().getPlaces().size() == 0)
                // If no favorites are remaining, clear list
                listFragment.clearList();
            else {
                // Refresh item
                listFragment.updateFavorite(position);
            }
        }
        // Runs even when there is no list fragment, so the owner's UI is still refreshed.
        owner.refreshUi();
    }
}
