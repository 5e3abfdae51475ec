/*
 * Ends a drag when the finger lifts over the recycler, reporting the dragged position and whether
 * the bottom view is highlighted, which the listener receives as the removed flag.
 */
package com.calmetra.wmc.components.draganddropgrid;

import android.view.MotionEvent;
import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;

class RecyclerTouchListener implements View.OnTouchListener
{
    final DragDropAdapter adapter;
    final DragDropRecycler recycler;

    RecyclerTouchListener( DragDropAdapter adapter, DragDropRecycler recycler )
    {
        this.adapter = adapter;
        this.recycler = recycler;
    }

    @Override
    public boolean onTouch( View v, MotionEvent event )
    {
        // Acts only while dragPosition is a valid index; clearView and this handler reset it to
        // -1, so a lift with no drag does nothing.
        if ( event.getAction() == MotionEvent.ACTION_UP && adapter.dragPosition >= 0 && adapter.dragPosition < adapter.items.size() )
        {
            ReportManagerAPI.debug( "DragDropAdapter", "Released item at position " + adapter.dragPosition + ". Removing = " + recycler.isBottomActive() );
            adapter.dragListener.onDragEnded(adapter.dragPosition, recycler.isBottomActive() );
            recycler.hideBottomView();
            adapter.dragPosition = -1;
            adapter.dragging = false;
        }
        // Returns false so the recycler still handles the event itself.
        return false;
    }
}
