/*
 * Sends the composer's message when the soft keyboard reports its send action, passing the stored
 * send listener and the fragment's input field to processSendMessage.
 */
package com.calmetra.wmc.chats.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Editor action listener that sends the message on the keyboard's send action.
 */
class ChatEditorActionListener implements TextView.OnEditorActionListener {
    final ChatInputFormFragment fragment;
    final ChatInputFormFragment.SendListener entry;

    ChatEditorActionListener(ChatInputFormFragment fragment, ChatInputFormFragment.SendListener entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent event) {
        boolean handled = false;
        // Only IME_ACTION_SEND is consumed; returning false for any other action leaves it to the
        // editor's default handling.
        if (action == EditorInfo.IME_ACTION_SEND) {
            fragment.processSendMessage(entry, fragment.inputField);
            handled = true;
        }
        return handled;
    }
}
