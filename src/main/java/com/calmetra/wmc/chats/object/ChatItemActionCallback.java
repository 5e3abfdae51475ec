/*
 * Reacts to taps and long presses on a chat message entry at a fixed list position. A single tap
 * changes that item's selection only while multi-select is on. A long press gives haptic feedback
 * and then asks the fragment to show the message options.
 */
package com.calmetra.wmc.chats.object;

import android.view.HapticFeedbackConstants;

import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.components.MessageEntryContainer;

class ChatItemActionCallback implements MessageEntryContainer.MessageEntryClickListener {
    final ChatFragment chatFragment;
    /**
     * Adapter index captured when the callback is created; both gestures use it.
     */
    final int position;
    final BaseMessageEntry owner;

    ChatItemActionCallback(BaseMessageEntry baseMessageEntry, ChatFragment chatFragment, int position) {
        this.owner = baseMessageEntry;
        this.chatFragment = chatFragment;
        this.position = position;
    }

    @Override
    public void onSingleTap() {
        // If multiselect is active, handle the selection
        if (chatFragment.isMultiSelectActive()) {
            Object item = chatFragment.getMessageAdapter().getItemAt(position);
            chatFragment.toggleSelection(item);
        }
    }

    @Override
    public void onLongPress() {
        // Haptic feedback for the long press
        if (owner.itemView != null) {
            // The view can be null, so only the haptic step is skipped; the options menu still
            // opens below.
            owner.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }

        chatFragment.showMessageOptions(position);
    }
}
