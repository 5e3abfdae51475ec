/*
 * Refreshes the owning vCard entry's chat view when the balloon is tapped.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

class VCardClickHandler implements View.OnClickListener {
    final VCardMessageEntry owner;

    VCardClickHandler(VCardMessageEntry vCardMessageEntry) {
        this.owner = vCardMessageEntry;
    }

    @Override
    public void onClick(View v) {
        owner.refreshChatView();
    }
}
