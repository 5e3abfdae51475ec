/*
 * Long-click listener that opens the chat's background picker through the owning entry's chatView
 * and returns true, which marks the long click as consumed.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

class MessageLongClickListener implements View.OnLongClickListener {
    final FileTransferMessageEntry owner;

    MessageLongClickListener(FileTransferMessageEntry owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.chatView.openBackgroundPicker();
        return true;
    }
}
