/*
 * A tablet version of CallsTab whose constructors fill in a null AttributeSet and a style of 0,
 * then hand off to the three-argument parent constructor. Its refresh method does nothing.
 */
package com.calmetra.wmc.calls.ui.tablet;

import android.content.Context;
import android.util.AttributeSet;

import com.calmetra.wmc.calls.ui.CallsTab;

/**
 * Tablet calls tab
 *
 */
public class CallsTabletTab extends CallsTab {

    public CallsTabletTab(Context context) {
        this(context, null, 0);
    }

    public CallsTabletTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallsTabletTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void reset() {
        throw new UnsupportedOperationException("Not supported yet");
    }

    public void refresh() {
    }

}
