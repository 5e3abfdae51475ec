package com.calmetra.wmc.chats.object;

import android.view.View;

/**
 * A tap anywhere on the MMS balloon refreshes the chat view.
 */
class ChatItemClickListener implements View.OnClickListener {
    final MmsMessageEntry owner;

    ChatItemClickListener(MmsMessageEntry owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.refreshChatView();
    }
}
