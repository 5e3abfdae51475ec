/*
 * Runnable posted by LongPressLinkMovementMethod. It fires the long click of the first touched
 * link span once the long-press timeout has passed.
 */
package com.calmetra.wmc.components;

import android.widget.TextView;

class LinkSpanClickRunnable implements Runnable {

    // Owner movement method
    final LongPressLinkMovementMethod owner;

    // Link spans
    final ActionClickableSpan[] spans;

    // Target text view
    final TextView view;

    LinkSpanClickRunnable(LongPressLinkMovementMethod owner, ActionClickableSpan[] spans,
            TextView view) {
        this.owner = owner;
        this.spans = spans;
        this.view = view;
    }

    @Override
    public void run() {
        spans[0].onLongClick(view);
        // Set after the callback so that the following ACTION_UP skips the normal click and resets
        // the flag.
        owner.longPressTriggered = true;
    }
}
