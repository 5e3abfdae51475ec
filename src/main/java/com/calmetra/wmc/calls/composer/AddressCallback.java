/*
 * Receives the address name resolved for one latitude and longitude pair and shows it on the
 * incoming composer fragment. When the fragment has a location view, it also makes that view
 * clickable, so the same coordinates and address open the location screen.
 */
package com.calmetra.wmc.calls.composer;

import android.text.TextUtils;
import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Obtains the geo location address.
 * 
 */
class AddressCallback implements obfuscated.AddressCallback {

    final CallComposerIncomingFragment composer;
    final double latitude;
    final double longitude;

    /**
     * Default constructor.
     * 
     * @param composer reverse geocoding composer
     * @param latitude geo location latitude
     * @param longitude geo location longitude
     */
    AddressCallback(CallComposerIncomingFragment composer, double latitude, double longitude) {
        this.composer = composer;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onAddressResolved(final String name) {
        ReportManagerAPI.debug(composer.TAG, "on reverse geocoding location complete, address: " + name);
        // A null or empty name changes nothing, and no click listener is installed.
        if (composer.locationInfoView != null && !TextUtils.isEmpty(name)) {
            ReportManagerAPI.debug(composer.TAG, "set location address");
            composer.locationInfoView.setVisibility(View.VISIBLE);
            composer.locationInfoView.setText(name);
            if (composer.locationView != null) {
                // The listener reads latitude and longitude back from this callback, so both stay
                // tied to the resolved name.
                composer.locationView.setOnClickListener(new AddressClickListener(this, name));
            }
        }
    }
}
