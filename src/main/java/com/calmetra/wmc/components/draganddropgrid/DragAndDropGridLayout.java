/*
 * A FrameLayout that holds the drag-and-drop grid (R.id.grid) and a bottom view (R.id.v_bottom),
 * and finds both by id. When its height changes after the first sizing, it posts a
 * BottomHeightUpdater to reset the bottom view's height.
 */
package com.calmetra.wmc.components.draganddropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.singtel.wavee.release.R;

public class DragAndDropGridLayout extends FrameLayout
{
    public DragAndDropGridLayout( Context context )
    {
        super( context );
    }

    public DragAndDropGridLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public DragAndDropGridLayout( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
    }

    public View getBottomView()
    {
        return findViewById( R.id.v_bottom );
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh )
    {
        super.onSizeChanged( w, h, oldw, oldh );
        // oldh is 0 on the first sizing, so only later height changes post an update.
        if ( oldh != 0 )
        {
            post( new BottomHeightUpdater( this ) );
        }
    }

    public DragDropRecycler getGridView()
    {
        return ( DragDropRecycler ) findViewById( R.id.grid );
    }
}
