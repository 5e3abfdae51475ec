/*
 * Click listener that forwards any tap on its view to the owning file transfer entry's
 * refreshChatView.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

class MessageClickListener implements View.OnClickListener {
    final FileTransferMessageEntry owner;

    MessageClickListener(FileTransferMessageEntry owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.refreshChatView();
    }
}
