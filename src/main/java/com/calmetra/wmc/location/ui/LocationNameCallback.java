/*
 * Applies a resolved address to a list entry. When the slider list fragment is present, the
 * address becomes the entry's title and the list redraws; otherwise the address is discarded.
 */
package com.calmetra.wmc.location.ui;

import obfuscated.AddressCallback;
import obfuscated.LocationEntry;

class LocationNameCallback implements AddressCallback {

    final LocationFragment fragment;
    final LocationEntry item;

    LocationNameCallback(LocationFragment fragment, LocationEntry item) {

        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onAddressResolved(String address) {

        LocationSliderFragment listFragment = fragment.getListFragment();
        if (listFragment != null) {
            item.setTitle(null, address);
            listFragment.notifyDataChanged();
        }
    }
}
