/*
 * Syncs the favorites button with the selected entry. It asks the marker manager whether that
 * entry's coordinates and short address are a favorite, and sets the button's selected state to
 * match. With no selected entry, the button is left as it is.
 */
package com.calmetra.wmc.location.ui;

import com.singtel.wavee.release.R;

import obfuscated.LocationEntry;

class FavoriteStateUpdater implements Runnable {

    final LocationFragment fragment;

    FavoriteStateUpdater(LocationFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void run() {

        LocationEntry entry = fragment.getSelectedEntry();
        if (entry != null) {
            // Check whether the selected entry is a favorite
            boolean isFavorite = fragment.getMarkerManager().isFavorite(entry.getLatLng(), entry.getShortAddress());
            fragment.getView().findViewById(R.id.iv_button_favorites).setSelected(isFavorite);
        }
    }
}
