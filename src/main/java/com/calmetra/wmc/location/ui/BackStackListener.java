package com.calmetra.wmc.location.ui;

import com.dortatra.wcl.ReportManagerAPI;

import com.calmetra.wmc.location.LocationEnums;

import obfuscated.LocationEntry;

/**
 * Resyncs the action bar, the location mode and the map markers from the current list fragment.
 */
class BackStackListener implements android.support.v4.app.FragmentManager.OnBackStackChangedListener {

    final LocationFragment fragment;

    BackStackListener(LocationFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onBackStackChanged() {

        ReportManagerAPI.debug("LocationFragment", "setSliderLocationsUIComponents() -> onBackStackChanged() -> OnBackStackChangedListener()");

        // Update options menu
        LocationEntry entry = fragment.getSelectedEntry();
        if (entry != null) {
            // Navigation is disabled while the current location itself is selected.
            fragment.setNavigateActionEnable(entry.getType() != LocationEnums.LocationType.CURRENT_LOCATION);
        }

        // Get the current list fragment
        LocationSliderFragment sliderFragment = fragment.getListFragment();
        // Everything below needs a list fragment. Without one, only the navigate action is
        // updated.
        if (sliderFragment != null) {
            // Update the current location mode
            fragment.mLocationMode = sliderFragment.getLocationMode();
            // Set back action title
            fragment.setBackActionTitle();
            // Hide favorite locations if the current mode is not favorites
            if (fragment.mLocationMode != LocationEnums.LocationMode.MODE_FAVORITES_LOCATIONS) {
                fragment.hideFavouriteLocations();
            }

            // If there are no places, clear the list
            if (fragment.getMarkerManager().getPlaces().size() == 0) {
                sliderFragment.clearList();
            } else { // Otherwise, update it with the number of places
                sliderFragment.updateFavorite(fragment.getMarkerManager().getPlaces().size());
            }
            // Update search action
            fragment.actionBar.newRightActionsBuilder().addAction(fragment.createSearchAction(fragment.isNotFavoritesMode())).dispatch();
            // Display the current favorite locations
            if (!fragment.pendingMapUpdate) {
                fragment.showPlaces(fragment.getMarkerManager().getFavoritePlaces());
            }
        }
    }
}
