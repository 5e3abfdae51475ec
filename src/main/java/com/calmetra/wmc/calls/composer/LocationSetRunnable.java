package com.calmetra.wmc.calls.composer;

/**
 * Handles a composer location.
 * 
 */
class LocationSetRunnable implements Runnable {

    final CallComposerIncomingFragment composer;

    final double latitude;
    final double longitude;

    /**
     * Default constructor.
     * 
     * @param composer composer to be handled
     * @param latitude geo localation latitude
     * @param longitude geo localation longitude
     */
    LocationSetRunnable(CallComposerIncomingFragment composer, double latitude, double longitude) {
        this.composer = composer;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        // The fade is used only until a map has been applied. After that currentLocationSet is
        // true, and later locations replace the image directly.
        composer.reverseGeocodeLocation(latitude, longitude, !composer.currentLocationSet);
        composer.showLocation();
    }
}
