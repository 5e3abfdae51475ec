/*
 * RecyclerView with a grid whose column count follows the columnWidth attribute; during drags it
 * drives the bottom view of its DragAndDropGridLayout parent. showBottomView reveals that view,
 * sets its height as bottom margin and places a highlight threshold at its vertical middle.
 * updateBottomHighlight then selects or deselects the view as the dragged item's bottom crosses
 * that threshold, and hideBottomView hides it again. Both show and hide notify the adapter's
 * SelectionModeListener.
 */
package com.calmetra.wmc.components.draganddropgrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class DragDropRecycler extends RecyclerView
{
    private boolean bottomActive;
    private int columnWidth;
    private int bottomThreshold;

    public DragDropRecycler( Context context )
    {
        super( context );
        initAttributes(null);
    }

    public DragDropRecycler( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        initAttributes(attrs);
    }

    public DragDropRecycler( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        initAttributes(attrs);

    }

    private void initAttributes( AttributeSet attrs )
    {
        if(attrs != null) // Used by layoutManager to obtain spanCount
        {
            int[] attributes = new int[] { android.R.attr.columnWidth };
            TypedArray array = getContext().obtainStyledAttributes(attrs, attributes);
            // Stays 0 when built without attributes and becomes -1 when the attribute is absent;
            // in both cases onMeasure keeps the single column.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        setHasFixedSize(true);
    }

    public void updateBottomHighlight( float bottom )
    {
        // A zero threshold means none was computed yet: this call only computes it and skips the
        // highlight check, and the threshold stays 0 when there is no bottom view.
        if(bottomThreshold == 0)
        {
            computeBottomThreshold();
        }
        else
        {
            // bottomActive makes the selection toggle once per crossing instead of on every frame.
            // Example: with threshold 900, a bottom of 950 selects the view, and a later bottom of
            // 850 deselects it.
            if( bottomThreshold < bottom && !bottomActive)
            {
                getBottomView().setSelected( true );
                bottomActive = true;
            }
            else if ( bottomThreshold > bottom && bottomActive )
            {
                getBottomView().setSelected( false );
                bottomActive = false;
            }
        }
    }

    private void computeBottomThreshold()
    {
        View v = getBottomView();
        if(v != null)
        {
            int top = v.getTop();
            // Example: top 800 and height 200 give a threshold of 900.
            bottomThreshold = top+(v.getHeight()/2);
        }
    }

    public void showBottomView()
    {
        if ( getAdapter() != null )
        {
            View deleteView = getBottomView();
            if(deleteView != null)
            {
                deleteView.setVisibility( View.VISIBLE );
                MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                params.bottomMargin = deleteView.getHeight();
                bottomThreshold = deleteView.getTop() + deleteView.getHeight()/2;
            }
            if ( getAdapter().getSelectionModeListener() != null )
            {
                getAdapter().getSelectionModeListener().onModeChanged( true );
            }
        }
    }

    public void hideBottomView()
    {
        if ( getAdapter() != null )
        {
            getBottomView().setVisibility( View.GONE );
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            params.bottomMargin = 0;

            if ( getAdapter().getSelectionModeListener() != null )
            {
                getAdapter().getSelectionModeListener().onModeChanged( false );
            }
        }
    }

    /**
     * Null unless the parent is a DragAndDropGridLayout.
     */
    private View getBottomView()
    {
        return getParent() != null && getParent() instanceof DragAndDropGridLayout ? ((DragAndDropGridLayout)getParent()).getBottomView() : null;
    }

    @Override
    public DragDropAdapter getAdapter()
    {
        return (DragDropAdapter)super.getAdapter();
    }

    public boolean isBottomActive()
    {
        return bottomActive;
    }

    @Override
    protected void onMeasure( int widthSpec, int heightSpec )
    {
        super.onMeasure( widthSpec, heightSpec );
        if (columnWidth > 0 && getLayoutManager() != null)
        {
            // Example: measured width 1080 and columnWidth 300 give 3 spans; at least one span is
            // kept for narrow widths.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            ( (GridLayoutManager) getLayoutManager()).setSpanCount(spanCount);
        }
    }
}
