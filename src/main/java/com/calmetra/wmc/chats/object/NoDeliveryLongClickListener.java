/*
 * Shows a short toast saying no delivery notifications are available for a group chat message when
 * it is long-pressed.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.ui.GroupChatFragment;

class NoDeliveryLongClickListener implements View.OnLongClickListener {

    final GroupChatFragment chatFragment;
    final BaseMessageEntry owner;

    NoDeliveryLongClickListener(BaseMessageEntry baseMessageEntry, GroupChatFragment chatFragment) {
        this.owner = baseMessageEntry;
        this.chatFragment = chatFragment;
    }

    @Override
    public boolean onLongClick(View view) {
        Toast.makeText(chatFragment.getActivity(), R.string.chat_dialog_no_delivery_notifications, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no further click or long-click handling runs
        // for it.
        return true;
    }

}
