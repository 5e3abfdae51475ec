package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.object.IsTypingEntry;

/**
 * Sets typing text and a tag on a typing-indicator row, redraws the list and collapses the input
 * form. The item must be an IsTypingEntry, or the cast throws ClassCastException.
 */
class SetMessageTextRunnable implements Runnable {

    final ChatFragment fragment;
    final BaseMessageEntry item;
    final CharSequence text;
    final String tag;

    SetMessageTextRunnable(ChatFragment chatFragment, BaseMessageEntry baseMessageEntry, CharSequence charSequence, String tag) {
        fragment = chatFragment;
        item = baseMessageEntry;
        text = charSequence;
        this.tag = tag;
    }

    @Override
    public void run() {
        ((IsTypingEntry) item).setTyping(text, tag);
        fragment.messageAdapter.notifyDataSetChanged();
        fragment.collapseInputForm();
    }
}
