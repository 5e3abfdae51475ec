/*
 * Changes the selection of the item at a fixed adapter position when clicked, but only while the
 * chat fragment's multi-select mode is active.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.calmetra.wmc.chats.ui.ChatFragment;

class ItemClickListener implements View.OnClickListener {
    final int position;
    final BaseMessageEntry owner;
    final ChatFragment chatFragment;

    ItemClickListener(BaseMessageEntry baseMessageEntry, ChatFragment chatFragment, int position) {
        this.owner = baseMessageEntry;
        this.chatFragment = chatFragment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // If multiselect is active, handle the selection
        if (chatFragment.isMultiSelectActive()) {
            Object item = chatFragment.getMessageAdapter().getItemAt(position);
            // The item is fetched from the adapter at click time, so it reflects the adapter's
            // contents then, not when the listener was made.
            chatFragment.toggleSelection(item);
        }
    }
}
