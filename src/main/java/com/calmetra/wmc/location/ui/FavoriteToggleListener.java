/*
 * Handles a tap on the favorites toggle for the selected entry. An existing favorite is removed at
 * once, and the fragment reselects its first entry and refreshes. A location that is not yet a
 * favorite opens the add-favorite dialog instead, so adding waits for the user.
 */
package com.calmetra.wmc.location.ui;

import android.view.View;
import android.widget.Toast;

import com.singtel.wavee.release.R;

import obfuscated.LocationEntry;

class FavoriteToggleListener implements View.OnClickListener {

    final LocationFragment fragment;

    FavoriteToggleListener(LocationFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        LocationEntry entry = fragment.getSelectedEntry();
        if (entry != null && entry.getLatLng() != null) {
            // Add or remove the selected location from the favorites list
            if (fragment.getMarkerManager().isFavorite(entry.getLatLng(), entry.getShortAddress())) {
                // If the current location is already a favorite, remove it
                fragment.getMarkerManager().removeFavorite(entry.getLatLng(), entry.getShortAddress());
                // After removal, the selection moves to index 0, then marker details, marker
                // position and the whole UI are refreshed in that order.
                fragment.selectEntryAt(0);
                fragment.forceMarkerDetailsUpdate();
                fragment.setMarkerPosition();
                fragment.refreshUi();
            } else {
                // Otherwise, add it
                fragment.showAddFavoriteDialog(entry.getLatLng(), entry.getShortAddress(), entry.getAddress());
            }
        } else {
            // Reached when there is no selected entry or its coordinates are not known yet.
            Toast.makeText(fragment.getActivity(), R.string.location_acquiring_location, Toast.LENGTH_SHORT).show();
        }
    }
}
