/*
 * Passes every touch on the input field to the fragment's touch listener, if one is set. It always
 * returns false, so the field still handles the event itself.
 */
package com.calmetra.wmc.chats.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener implementation for the input field view.
 */
class InputFieldTouchListener implements View.OnTouchListener {
    final ChatInputFormFragment fragment;

    InputFieldTouchListener(ChatInputFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (fragment.touchListener != null) {
            fragment.touchListener.onTouch(v, event);
        }
        return false;
    }
}
