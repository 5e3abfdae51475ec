/*
 * Scroll view for the chat composer that caps its height at a dimension resource and stops focus
 * from being handed to its children.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.singtel.wavee.release.R;

/**
 * Custom scroll view for the chat composer whose height is limited to the max recipients size
 */
public class ComposerScrollView
        extends ScrollView
{
    public ComposerScrollView( Context context )
    {
        super(context);
    }

    public ComposerScrollView( Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }

    public ComposerScrollView( Context context, AttributeSet attrs,
            int defStyle )
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean onRequestFocusInDescendants( int direction,
            Rect previouslyFocusedRect )
    {
        // Returns true without calling super, so the search for a focusable descendant never runs.
        return true;
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        // The parent's height spec is ignored, and AT_MOST lets content be shorter but never
        // taller than the dimension, which the int cast truncates.
        int measureSpecHeight = MeasureSpec.makeMeasureSpec((int) getResources().getDimension(
                R.dimen.chat_composer_max_recipients_size), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureSpecHeight);
    }
}
