package com.calmetra.wmc.calls.composer;

import android.view.View;

/**
 * Listens to location click event.
 * 
 */
class IncomingLocationClickListener implements View.OnClickListener {

    final CallComposerIncomingFragment composer;
    final double latitude;
    final double longitude;

    /**
     * Default constructor.
     * 
     * @param composer composer instance
     * @param latitude latitude to search
     * @param longitude longitude to search
     */
    IncomingLocationClickListener(CallComposerIncomingFragment composer, double latitude, double longitude) {
        this.composer = composer;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(View v) {
        // An empty address is passed here. AddressClickListener is the variant that passes a
        // resolved one.
        composer.openLocationActivity(latitude, longitude, "");
    }
}
