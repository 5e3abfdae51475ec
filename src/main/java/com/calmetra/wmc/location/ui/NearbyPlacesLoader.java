/*
 * Runnable that hands a list of locations to the owner's list fragment for display, then asks the
 * owner to resolve the address of each nearby-place entry.
 */
package com.calmetra.wmc.location.ui;

import android.support.v4.app.FragmentActivity;

import com.calmetra.wmc.location.LocationEnums;

import java.util.List;

import obfuscated.LocationEntry;

/**
 * Runnable used to show nearby places
 */
class NearbyPlacesLoader implements Runnable {

    final LocationFragment owner;
    final List locations;
    final FragmentActivity activity;

    NearbyPlacesLoader(LocationFragment owner, List locations, FragmentActivity activity) {
        this.owner = owner;
        this.locations = locations;
        this.activity = activity;
    }

    @Override
    public void run() {
        LocationSliderFragment listFragment = owner.getListFragment();
        // Without a list fragment nothing is shown or resolved.
        if (listFragment != null) {
            owner.pendingMapUpdate = listFragment.showNearbyPlaces(locations);
            // Entries are read back from the list fragment rather than from the raw list, so only
            // items it holds as NEARBY_PLACE get resolved.
            final List<LocationEntry> nearbyItems = listFragment.getItemsOfType(LocationEnums.LocationType.NEARBY_PLACE);
            for(LocationEntry entry : nearbyItems) {
                owner.resolveEntryAddress(activity, entry);
            }
        }
    }
}
