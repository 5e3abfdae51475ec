package com.calmetra.wmc.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Grid that, when expanded, measures every row and takes the full content height instead of
 * scrolling.
 */
public class CustomGridView
        extends GridView
{
    /**
     * Variable used to detect if the grid is fully expanded
     */
    private boolean expanded;

    public CustomGridView( Context context )
    {
        super(context);
    }

    public CustomGridView( Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }

    public CustomGridView( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        if (isExpanded())
        {
            // Calculate entire height by providing a very large height hint.
            // But do not use the highest 2 bits of this integer; those are
            // reserved for the MeasureSpec mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
                    MeasureSpec.AT_MOST);
            // MEASURED_SIZE_MASK is the largest size that fits in the spec's size bits. With
            // AT_MOST, all rows can be measured.
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = this.getLayoutParams();
            // Needs layout params, so the view must already be added to a parent. Storing the
            // height keeps the full height in later layout passes.
            params.height = this.getMeasuredHeight();
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private boolean isExpanded()
    {
        return expanded;
    }

    public void setExpanded( boolean expanded )
    {
        this.expanded = expanded;
    }
}
