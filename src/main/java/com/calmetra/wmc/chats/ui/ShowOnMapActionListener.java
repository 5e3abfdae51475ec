/*
 * Starts the Show us on map flow. It reads a validity setting, then asks the geolocation API for
 * this group's last own-location entries. ShowOnMapLocationListCallback handles the reply, and the
 * map opens only from there.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.actionbar.ActionItem;

import obfuscated.AppModuleManager;

/**
 * Show on map action listener.
 */
class ShowOnMapActionListener implements ActionItem.OnActionListener {
    final GroupChatFragment fragment;

    ShowOnMapActionListener(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, fragment.TAG, "Show us on map selected");
        // Nothing is requested without a contactUri, or when isShowOnMapAvailable returns false.
        if (fragment.contactUri != null && fragment.isShowOnMapAvailable()) {
            // The value is the Recent module's show_us_on_map_validity integer, passed unchanged
            // as the last argument of the query.
            int validity = AppModuleManager.getInstance().getIntArgument("Recent", "show_us_on_map_validity");
            GeolocationAPI.listLastLocationsGroupChat(new ShowOnMapLocationListCallback(this),
                    fragment.contactUri, Location.LocationType.LOC_OWN_LOCATION, validity);
        }
    }
}
