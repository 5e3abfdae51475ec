package com.calmetra.wmc.chats.object;

import android.view.View;

/**
 * Click listener for the whole audio item view
 */
class AudioViewClickListener implements View.OnClickListener {
    final com.calmetra.wmc.chats.object.AudioMessageEntry owner;

    AudioViewClickListener(AudioMessageEntry entry) {
        owner = entry;
    }


    @Override
    public void onClick(View v) {
        // Only the chat view is refreshed; playback is handled by the play/pause button listener.
        owner.refreshChatView();
    }
}
