package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.object.IsTypingEntry;

/**
 * Clears the typing text. item must be an IsTypingEntry.
 */
class UpdateLastItemRunnable implements Runnable {

    final ChatFragment fragment;
    final BaseMessageEntry item;

    UpdateLastItemRunnable(ChatFragment chatFragment, BaseMessageEntry baseMessageEntry) {
        fragment = chatFragment;
        item = baseMessageEntry;
    }

    @Override
    public void run() {
        ((IsTypingEntry) item).clearTyping();
        fragment.messageAdapter.notifyDataSetChanged();
    }
}
