/*
 * Scroll view that calls its listener when scrolled to the bottom of its last child. The check
 * runs on every scroll change, so the listener may fire repeatedly while the view stays at the
 * bottom.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView
        extends ScrollView
{
    private ActionListener mListener;

    public CustomScrollView( Context context )
    {
        super(context);
    }

    public CustomScrollView( Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }

    public CustomScrollView( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener( ActionListener scrollViewListener )
    {
        mListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged( int l, int t, int oldl, int oldt )
    {
        // Requires at least one child.
        final View view = getChildAt(getChildCount() - 1);
        // Child spanning 0 to 2000, view height 800, scrollY 1200: 2000 minus 2000 gives 0, so the
        // bottom is reached.
        int diff = (view.getBottom() - (view.getTop() + getHeight() + getScrollY()));

        // Check if scroll has reached the bottom
        if (diff <= 0 && mListener != null)
        {
            mListener.onAction();
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }
}
