package com.calmetra.wmc.components;

import android.widget.TextView;

class TextViewLongClickRunnable implements Runnable {

    // Owner movement method
    final LongPressLinkMovementMethod owner;

    // Target text view
    final TextView view;

    TextViewLongClickRunnable(LongPressLinkMovementMethod owner, TextView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        // The flag is set after the long click so the following UP does not also click.
        view.performLongClick();
        owner.longPressTriggered = true;
    }
}
