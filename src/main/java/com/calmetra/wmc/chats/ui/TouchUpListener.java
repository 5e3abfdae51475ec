/*
 * First half of the recipients field's combined touch listener: on ACTION_UP it hides the input
 * form's emoticon grid. It always returns false, so whether the event is consumed is left to
 * TouchSelectListener.
 */
package com.calmetra.wmc.chats.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchUpListener implements View.OnTouchListener {

    final SetupCallback parent;

    TouchUpListener(SetupCallback parent) {
        this.parent = parent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // touching the recipients field
            // hide the emoticons
            parent.stateManager.showEmoticonGrid(false);
        }
        return false;
    }
}
