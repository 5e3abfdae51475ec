/*
 * Click handler for deleting the selected messages. With at least one selected item it asks the
 * fragment to confirm using the delete-warning title and text. With none selected it shows a short
 * toast asking the user to pick a message.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.widget.Toast;

import com.singtel.wavee.release.R;

class DeleteMessagesClickListener implements View.OnClickListener {

    final ChatFragment fragment;

    DeleteMessagesClickListener(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.selectedItems.size() > 0) {
            fragment.confirmDelete(null, R.string.recent_delete_messages_warning_title, R.string
                    .recent_delete_messages_warning_text);
        } else {
            Toast.makeText(view.getContext(), R.string.select_one_message_to_delete_toast, Toast.LENGTH_SHORT).show();
        }
    }
}
