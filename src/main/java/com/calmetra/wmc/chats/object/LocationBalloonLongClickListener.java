/*
 * Handles a long press on a location balloon by opening the chat's background picker. It returns
 * true so the long press counts as consumed.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

class LocationBalloonLongClickListener implements View.OnLongClickListener {
    final MessageLocationEntry messageLocationEntry;

    LocationBalloonLongClickListener(MessageLocationEntry messageLocationEntry) {
        this.messageLocationEntry = messageLocationEntry;
    }

    @Override
    public boolean onLongClick(View view) {
        messageLocationEntry.chatView.openBackgroundPicker();
        return true;
    }
}
