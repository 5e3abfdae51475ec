/*
 * Sends the message when the button is clicked, by calling processSendMessage with the stored send
 * listener and the fragment's input field as it is at click time.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

/**
 * Click listener that sends the message in the input field.
 */
class ChatEntryClickListener implements View.OnClickListener {
    final ChatInputFormFragment fragment;
    final ChatInputFormFragment.SendListener entry;

    ChatEntryClickListener(ChatInputFormFragment fragment, ChatInputFormFragment.SendListener entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        fragment.processSendMessage(entry, fragment.inputField);
    }
}
