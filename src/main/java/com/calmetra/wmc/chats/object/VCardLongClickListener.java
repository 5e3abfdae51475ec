/*
 * Opens the chat background picker when a vCard balloon is long-pressed.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

class VCardLongClickListener implements View.OnLongClickListener {
    final VCardMessageEntry owner;

    VCardLongClickListener(VCardMessageEntry vCardMessageEntry) {
        this.owner = vCardMessageEntry;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.chatView.openBackgroundPicker();
        // True consumes the long press, so the balloon's click handler does not also fire.
        return true;
    }
}
