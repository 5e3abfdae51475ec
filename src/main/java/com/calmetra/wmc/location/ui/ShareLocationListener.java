/*
 * On click, starts navigation through the marker manager to the selected entry's coordinates. When
 * there is no selected entry, or it has no coordinates yet, it shows a short acquiring-location
 * toast instead.
 */
package com.calmetra.wmc.location.ui;

import android.view.View;
import android.widget.Toast;

import com.singtel.wavee.release.R;

import obfuscated.LocationEntry;

class ShareLocationListener implements View.OnClickListener {

    final LocationFragment fragment;

    ShareLocationListener(LocationFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        LocationEntry entry = fragment.getSelectedEntry();

        // Send the selected location to the provider
        if (entry != null && entry.getLatLng() != null) {
            fragment.getMarkerManager().startNavigation(entry.getLatLng());
        } else {
            Toast.makeText(fragment.getActivity(), R.string.location_acquiring_location, Toast.LENGTH_SHORT).show();
        }
    }
}
