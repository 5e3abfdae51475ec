/*
 * Touch listener that appends a separator to the composer's recipients on every touch event and
 * never consumes it, so normal touch handling continues.
 */
package com.calmetra.wmc.chats.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchHideListener implements View.OnTouchListener {

    final MessageComposerFragment fragment;

    TouchHideListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.appendSeparator();
        return false;
    }
}
