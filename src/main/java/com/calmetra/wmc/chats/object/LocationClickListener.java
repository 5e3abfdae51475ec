package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.Location;

/**
 * Click listener that passes its location to the owning chat item.
 */
class LocationClickListener implements View.OnClickListener {

    final Location location;
    final MessageLocationEntry owner;

    LocationClickListener(MessageLocationEntry owner, Location loc) {
        this.owner = owner;
        this.location = loc;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored; every click opens the same location given at construction.
        owner.openLocation(location);
    }
}
