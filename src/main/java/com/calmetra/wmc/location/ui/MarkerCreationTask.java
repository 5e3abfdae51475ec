package com.calmetra.wmc.location.ui;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dortatra.wcl.Location;

import com.calmetra.wmc.location.LocationEnums;

import obfuscated.MarkerAction;

/**
 * Adds one marker for an entry. A received location with a known peer gets a contact-picture
 * marker, and then title, callback and focus are not applied here.
 */
class MarkerCreationTask implements Runnable {

    final LocationFragment fragment;
    final LocationEnums.LocationType type;
    final Location location;
    final String title;
    final MarkerAction callback;
    final boolean focus;
    final com.google.android.gms.maps.CameraUpdate cameraUpdate;

    MarkerCreationTask(LocationFragment fragment, LocationEnums.LocationType type, Location location,
                       String title, MarkerAction callback, boolean focus,
                       com.google.android.gms.maps.CameraUpdate cameraUpdate) {

        this.fragment = fragment;
        this.type = type;
        this.location = location;
        this.title = title;
        this.callback = callback;
        this.focus = focus;
        this.cameraUpdate = cameraUpdate;
    }

    @Override
    public void run() {

        // Handle a received location
        if (type == LocationEnums.LocationType.RECEIVED_LOCATION && fragment.peerUri != null) {
            // Fetch the contact picture if coming from a received location
            fragment.addContactMarker(new LatLng(location.getLatitude(), location.getLongitude()), fragment.peerUri);
            // Handle everything else and just add a widget
        } else {
            int resource = fragment.getEntryIconAttr(type);
            boolean anchor = type == LocationEnums.LocationType.DROPPED_PIN;
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .draggable(anchor)
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(resource));

            // Check for the current location type
            if (type == LocationEnums.LocationType.CURRENT_LOCATION) { // Custom anchor
                options.anchor(0.5f, 0.6f);
            }
            // Create the marker on the map
            com.google.android.gms.maps.model.Marker marker = fragment.mMap.addMarker(options);

            // Set the marker title
            if (!TextUtils.isEmpty(title)) {
                marker.setTitle(title);
            }

            // Resolve current location and dropped pin address
            if (type == LocationEnums.LocationType.CURRENT_LOCATION || type == LocationEnums.LocationType.DROPPED_PIN) {
                // Request id 3 marks a current-location lookup and 4 marks a dropped-pin lookup,
                // so the handler can tell the results apart.
                int requestId = type == LocationEnums.LocationType.CURRENT_LOCATION ? 3 : 4;
                fragment.getMarkerManager().reverseGeocodeToHandler(fragment.getActivity(), marker.getPosition(), requestId, fragment.handler);
            }

            // Replace the markers in the corresponding custom lists
            if (type == LocationEnums.LocationType.CURRENT_LOCATION) {
                // Favorite-location markers replace nothing here. Any tracking of them is left to
                // the callback.
                fragment.replaceCurrentMarker(marker);
            } else if (type != LocationEnums.LocationType.FAVORITE_LOCATION) {
                // Replaces the currently selected marker, so this must run before the callback or
                // the focus step below reassigns selectedMarker.
                fragment.replaceEntryMarker(fragment.selectedMarker, marker);
            }

            // If defined, call the passed callback method if the marker was properly added
            if (callback != null) {
                // The callback may change selectedMarker, for example by selecting this new
                // marker.
                callback.onMarkerClick(marker);
            }

            // Move the marker to the center of the map if the focus argument is set to true
            if (focus) {
                fragment.selectedMarker = marker;
                if (fragment.mMap != null) {
                    // Mark the info window as suppressed
                    fragment.suppressInfoWindow = true;
                    // Animate the camera to show the marker information window
                    com.google.android.gms.maps.CameraUpdate cameraUpdate;
                    if (this.cameraUpdate != null) {
                        cameraUpdate = this.cameraUpdate;
                    } else {
                        // Without a supplied update, one centred on this location is built from
                        // the map's current camera state.
                        cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), fragment.mMap.getCameraPosition().zoom);
                    }
                    fragment.mMap.animateCamera(cameraUpdate, new CameraAnimationCallback(this));
                }
            }
        }
    }
}
