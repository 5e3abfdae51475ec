/*
 * Delivers a resolved address to the LocationFragment reached through the handler's fragmentRef,
 * as the subtitle of the current-location entry. Nothing happens once fragmentRef yields null.
 */
package com.calmetra.wmc.location.ui;

import com.calmetra.wmc.location.LocationEnums;

import obfuscated.AddressCallback;

class LocationNameListener implements AddressCallback {
    final LocationFragment.LocationHandler owner;

    LocationNameListener(LocationFragment.LocationHandler handler) {
        owner = handler;
    }

    @Override
    public void onAddressResolved(String address) {
        LocationFragment fragment = owner.fragmentRef.get();
        if (fragment != null) {
            fragment.updateEntrySubtitle(address, LocationEnums.LocationType.CURRENT_LOCATION);
        }
    }
}
