/*
 * Handles the list asked for by ShowOnMapActionListener. With at least one location it opens the
 * group location screen for the chat's contactUri; with none it shows the no-locations alert. The
 * locations are only counted, and the intent carries the chat URI, not the list.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;

/**
 * Location list callback.
 */
class ShowOnMapLocationListCallback implements GeolocationAPI.LocationListCallback {
    final ShowOnMapActionListener listener;

    ShowOnMapLocationListCallback(ShowOnMapActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLocationList(List<Location> locations) {
        // The list must be non-null. For example, three entries log "Opening map with 3 locations"
        // and then open the map.
        if (locations.size() > 0) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, listener.fragment.TAG, (new StringBuilder()).append("Opening map with ").append(locations.size()).append(" locations").toString());
            listener.fragment.startActivity(com.calmetra.wmc.utils.IntentCreator.LocationIntents.createUsLocationIntent(
                    listener.fragment.getActivity(), listener.fragment.contactUri));
            return;
        } else {
            // With no shared locations the map is not opened, and an alert says so instead.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, listener.fragment.TAG, "No share locations in this group chat");
            listener.fragment.showNoLocationsAlert();
            return;
        }
    }
}
