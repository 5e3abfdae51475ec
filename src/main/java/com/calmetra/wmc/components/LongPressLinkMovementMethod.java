/*
 * Movement method for text views that tells taps apart from long presses, both on
 * ActionClickableSpan links and on the rest of the text. On ACTION_DOWN it posts a delayed
 * runnable to a shared handler. If that runnable runs before ACTION_UP, it performs the long click
 * and sets longPressTriggered, which makes the following ACTION_UP skip the normal click.
 * ACTION_UP and ACTION_CANCEL remove pending callbacks, and all other actions go to
 * LinkMovementMethod.
 */
package com.calmetra.wmc.components;

import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class LongPressLinkMovementMethod extends LinkMovementMethod {

    /**
     * Read once, when the class loads, from the system's standard long-press delay.
     */
    private static int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    private Handler handler;

    private static LongPressLinkMovementMethod instance;

    /**
     * Shared with the posted runnables, which set it; every ACTION_UP resets it.
     */
    boolean longPressTriggered = false;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        final int action = event.getAction();
        // A cancelled gesture drops any pending long-press runnable, and the event still falls
        // through to LinkMovementMethod below.
        if (action == MotionEvent.ACTION_CANCEL) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        boolean handled;
        // Only down and up are handled here, and both return true whether or not a link was hit.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point to layout coordinates by removing padding and adding the
            // scroll offset. For example, x 120 with 16 left padding and no scroll gives 104.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // These are the spans covering the touched character offset; only the first one is
            // used.
            ActionClickableSpan[] links = buffer.getSpans(off, off, ActionClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (!longPressTriggered) {
                        links[0].onClick(widget);
                    }
                    longPressTriggered = false;
                } else {
                    // On down, the link text is selected so it stays highlighted while the finger
                    // is held.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                    //Start long click listener to this link
                    handler.postDelayed(new LinkSpanClickRunnable(this, links, widget), longPressTimeout);

                }
                handled = true;
            } else {
                // Taps outside any link click the whole view, unless a long press already fired
                // during this gesture.
                if (action == MotionEvent.ACTION_UP) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (!longPressTriggered) {
                        widget.performClick();
                    }
                    longPressTriggered = false;
                } else {
                    //Start long click listener to this TextView
                    handler.postDelayed(new TextViewLongClickRunnable(this, widget), longPressTimeout);
                }
                handled = true;
            }
        } else {
            // Moves and all other actions keep LinkMovementMethod's default handling.
            handled = super.onTouchEvent(widget, buffer, event);
        }
        return handled;
    }

    /**
     * Lazily creates one shared instance. Its Handler is bound to the calling thread's looper, so
     * the first call must come from a thread that has a looper, normally the main thread.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LongPressLinkMovementMethod();
            instance.handler = new Handler();
        }
        return instance;
    }
}
