package com.calmetra.wmc.location;

import android.location.GnssStatus;
import android.location.GpsStatus;

/**
 * Passes the GNSS engine's stop on to the finder as the GPS status event it listens for; the
 * GpsStatus listener calls are refused from Android 12 on.
 */
class GnssStoppedCallback extends GnssStatus.Callback {
    final CurrentLocationFinder owner;

    GnssStoppedCallback(CurrentLocationFinder finder) {
        owner = finder;
    }

    @Override
    public void onStopped() {
        owner.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
    }
}
