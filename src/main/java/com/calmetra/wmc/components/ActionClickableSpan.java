package com.calmetra.wmc.components;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span that also reacts to long presses through LongPressLinkMovementMethod.
 */
public abstract class ActionClickableSpan extends ClickableSpan {

    /**
     * Called when the span is long pressed
     *
     * @param view The view that originated the long press.
     */
    public abstract void onLongClick(final View view);
}
