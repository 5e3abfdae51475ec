package com.calmetra.wmc.location.ui;

import com.google.android.gms.maps.model.LatLng;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.ReportManagerAPI;

import com.calmetra.wmc.location.LocationEnums;

import obfuscated.LocationEntry;

/**
 * Moves the current-location marker, or creates it on first use. fragment.mCurrentLocation must be
 * non-null when this runs.
 */
class CurrentLocationUpdater implements Runnable {

    final LocationFragment fragment;

    CurrentLocationUpdater(LocationFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void run() {

        // Ensure that the fragment view still exists
        if (fragment.getView() == null) {
            return;
        }

        // Update the current location button
        LocationEntry entry = fragment.getSelectedEntry();
        // Enables navigation when another entry is selected. This never disables it.
        if (entry != null && entry.getType() != LocationEnums.LocationType.CURRENT_LOCATION) {
            fragment.setNavigateActionEnable(true);
        }

        if (fragment.currentLocationMarker != null) {
            ReportManagerAPI.debug("LocationFragment", "setCurrentLocationMarker update current location | mCurrentLocationHasCameraFocus: " + fragment.selectedIsCurrentLocation);

            // Update the existing marker object
            fragment.currentLocationMarker.hideInfoWindow();
            fragment.currentLocationMarker.setPosition(new LatLng(fragment.mCurrentLocation.getLatitude(), fragment.mCurrentLocation.getLongitude()));

            // Move the camera accordingly if the marker has the focus
            if (fragment.currentLocationMarker.equals(fragment.selectedMarker) && fragment.selectedIsCurrentLocation) {
                fragment.moveCameraToMarker(fragment.currentLocationMarker, false);
                // Show the info window
                fragment.currentLocationMarker.showInfoWindow();
            }
        } else {
            // Obtain the current location
            Location currentLocation = new Location();
            currentLocation.setLatitude(fragment.mCurrentLocation.getLatitude());
            currentLocation.setLongitude(fragment.mCurrentLocation.getLongitude());

            // Create the initial marker on the map
            com.google.android.gms.maps.CameraUpdate focusUpdate = null;
            boolean focus = false;
            // On first creation, the camera focuses at zoom 15 only when nothing is selected and
            // the mode is MODE_CURRENT_LOCATION.
            if (fragment.selectedMarker == null && fragment.mLocationMode == LocationEnums.LocationMode.MODE_CURRENT_LOCATION) {
                focus = true;
                focusUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(fragment.mCurrentLocation.getLatitude(), fragment.mCurrentLocation.getLongitude()), 15f);
            }
            fragment.addMarker(currentLocation, fragment.getString(R.string.location_current_location_title), LocationEnums.LocationType.CURRENT_LOCATION, focusUpdate, focus, null);
            // The flag records whether the new marker took the camera.
            fragment.selectedIsCurrentLocation = focus;
        }
    }
}
