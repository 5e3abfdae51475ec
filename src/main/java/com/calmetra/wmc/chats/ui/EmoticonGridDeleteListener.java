/*
 * Delete listener for the topic form's emoticon grid: onStart deletes like a backspace in the
 * topic field, and onFinish empties the field.
 */
package com.calmetra.wmc.chats.ui;

import android.view.KeyEvent;

import com.calmetra.wmc.components.ContainerStateListener;

class EmoticonGridDeleteListener implements ContainerStateListener {

    final TopicInputFormFragment owner;

    EmoticonGridDeleteListener(TopicInputFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        // A synthetic DEL key-down with zero times, repeat and meta state, flagged as coming from
        // the soft keyboard, so the edit text treats it as a normal backspace and its text watcher
        // runs.
        KeyEvent event = new KeyEvent(
                0,
                0,
                KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL,
                0,
                0,
                0,
                0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        owner.topicEditText.dispatchKeyEvent(event);
    }

    @Override
    public void onFinish() {
        owner.topicEditText.setText("");
    }
}
