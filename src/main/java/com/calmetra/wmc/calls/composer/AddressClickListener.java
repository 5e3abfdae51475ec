package com.calmetra.wmc.calls.composer;

import android.view.View;

/**
 * Listens to location address click event.
 * 
 */
class AddressClickListener implements View.OnClickListener {

    final AddressCallback owner;
    final String address;

    /**
     * Default constructor.
     * 
     * @param owner owner callback
     * @param address address to be shown
     */
    AddressClickListener(AddressCallback owner, String address) {
        this.owner = owner;
        this.address = address;
    }

    @Override
    public void onClick(View v) {
        // The coordinates come from the owning AddressCallback, so the dialog shows the same point
        // the address was resolved for.
        owner.composer.openLocationActivity(owner.latitude, owner.longitude, address);
    }
}
