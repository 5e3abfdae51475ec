package com.calmetra.wmc.chats.object;

import android.view.View;

/**
 * A long press on the MMS balloon opens the background picker.
 */
class ChatItemLongClickListener implements View.OnLongClickListener {
    final MmsMessageEntry owner;

    ChatItemLongClickListener(MmsMessageEntry owner) {
        this.owner = owner;
    }

    /**
     * Returning true consumes the long press, so no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        owner.chatView.openBackgroundPicker();
        return true;
    }
}
