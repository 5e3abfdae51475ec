/*
 * Container state listener for the composer field: onStart sends a single delete key press to the
 * input field, and onFinish empties the field entirely.
 */
package com.calmetra.wmc.chats.ui;

import android.view.KeyEvent;
import android.widget.EditText;

import com.calmetra.wmc.components.ContainerStateListener;

/**
 * Listener for the composer field in a chat.
 */
class ComposerClearListener implements ContainerStateListener
{
    final ChatInputFormFragment fragment;
    final EditText inputField;

    ComposerClearListener(ChatInputFormFragment fragment, EditText inputField)
    {
        this.fragment = fragment;
        this.inputField = inputField;
    }

    @Override
    public void onStart()
    {
        // Only a down event is built and sent, with zero times and zero repeat, so the field
        // treats it as one backspace at the cursor.
        KeyEvent backKey = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        inputField.dispatchKeyEvent(backKey);
    }

    @Override
    public void onFinish()
    {
        inputField.setText("");
    }
}
