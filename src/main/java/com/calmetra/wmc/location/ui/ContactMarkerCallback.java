/*
 * Runs once a contact marker has been placed on the map. It stores the marker as the fragment's
 * contactMarker and maps it to its location entry in entryMarkers. When that entry is selected, it
 * also makes the marker the selected one, opens its info window and moves the camera to it.
 */
package com.calmetra.wmc.location.ui;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.LocationEntry;
import obfuscated.MarkerAction;

class ContactMarkerCallback implements MarkerAction {

    final LocationFragment fragment;
    final LocationEntry item;
    final boolean selected;

    ContactMarkerCallback(LocationFragment fragment, LocationEntry item, boolean selected) {

        this.fragment = fragment;
        this.item = item;
        this.selected = selected;
    }

    @Override
    public void onMarkerClick(com.google.android.gms.maps.model.Marker marker) {

        if (marker != null) {
            fragment.contactMarker = marker;

            // Set the current marker as the one matching the selected item
            if (item != null) {

                ReportManagerAPI.debug("LocationFragment", "addContactMarker() Added Marker to the mMarkersMap");
                // The map is keyed by marker, so the entry can be found from the marker object
                // alone.
                fragment.entryMarkers.put(fragment.contactMarker, item);

                if (item.isSelected()) {
                    fragment.selectedMarker = marker;
                    ReportManagerAPI.debug("LocationFragment", "addContactMarker ILocationMarkerAdded " + " LatLng: " + fragment.selectedMarker.getPosition());
                    // Make sure the information window is displayed
                    fragment.selectedMarker.showInfoWindow();
                    // The selected flag from construction is only passed on to moveCameraToMarker;
                    // the entry's own isSelected decides whether the camera moves at all.
                    fragment.moveCameraToMarker(fragment.selectedMarker, selected);
                }
            }
        }
    }
}
