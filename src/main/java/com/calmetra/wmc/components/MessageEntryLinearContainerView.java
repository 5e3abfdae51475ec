package com.calmetra.wmc.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Chat balloon container that reports taps and long presses on the whole balloon, children
 * included, to its {@link MessageEntryContainer.MessageEntryClickListener}.
 */
public class MessageEntryLinearContainerView extends LinearLayout implements MessageEntryContainer {

    MessageEntryClickListener clickListener;

    /**
     * Whether a tap is reported as a single tap; taken from the view's clickable state when a touch
     * starts. A container that is not clickable reports long presses instead.
     */
    boolean tapEnabled;

    private final GestureDetector gestureDetector;

    public MessageEntryLinearContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new MessageEntryLinearGestureListener(this));
    }

    @Override
    public void setMessageEntryContainerClickListener(MessageEntryClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            tapEnabled = isClickable();
        }
        // The detector sees every touch, also those that a child goes on to handle.
        gestureDetector.onTouchEvent(ev);
        boolean handled = super.dispatchTouchEvent(ev);
        // Keep receiving the gesture while a listener waits for it.
        return handled || clickListener != null;
    }
}
