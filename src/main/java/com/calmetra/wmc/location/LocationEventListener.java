/*
 * Forwards each incoming geolocation event to LocationManager.handleEventLocation, ignoring the
 * event id and error code.
 */
package com.calmetra.wmc.location;

import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.Location;

final class LocationEventListener implements GeolocationAPI.EventIncomingLocationCallback {

    @Override
    public void onEventIncomingLocation(int eventId, Location location, int errorCode) {
        LocationManager.handleEventLocation(location);
    }

}
