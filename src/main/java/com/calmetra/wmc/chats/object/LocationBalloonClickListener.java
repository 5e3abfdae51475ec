/*
 * Handles a tap on a location balloon by calling refreshChatView on its entry. Taps on the map
 * image use their own listener.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

class LocationBalloonClickListener implements View.OnClickListener {
    final MessageLocationEntry messageLocationEntry;

    LocationBalloonClickListener(MessageLocationEntry messageLocationEntry) {
        this.messageLocationEntry = messageLocationEntry;
    }

    @Override
    public void onClick(View v) {
        messageLocationEntry.refreshChatView();
    }
}
