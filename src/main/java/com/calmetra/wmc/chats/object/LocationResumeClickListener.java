/*
 * Handles the resume button of a location transfer. Transfers with no tech or the MSRP tech are
 * resumed by id through GeolocationAPI. Every other tech goes back to the chat fragment with the
 * list position and the tech.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeolocationAPI;

class LocationResumeClickListener implements View.OnClickListener {
    final MessageLocationEntry locationEntry;
    final FileTransferInfo info;
    /**
     * Captured when the button is bound, so it is the list position at that bind.
     */
    final int position;

    LocationResumeClickListener(MessageLocationEntry locationEntry,
            FileTransferInfo info, int position) {
        this.locationEntry = locationEntry;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Only FT_TECH_NONE and FT_TECH_MSRP take the geolocation path; any other tech, such as an
        // xMS one, takes the fragment path.
        if (info.getTech() == FileTransferInfo.Tech.FT_TECH_NONE ||
                info.getTech() == FileTransferInfo.Tech.FT_TECH_MSRP) {
            GeolocationAPI.resumeLocationShare(info.getId());
        }
        else {
            locationEntry.chatView.resumeLocationTransfer(position, info.getTech());
        }
    }
}
