/*
 * ItemTouchHelper callback linking a drag to the adapter and recycler. Moves reorder the adapter's
 * list. Each drawn drag frame records the dragged position and feeds the item's bottom edge to the
 * bottom highlight. Clearing the view hides the bottom view and resets the drag position. The
 * helper's own long-press drag is disabled, and the long-click handler calls startDrag instead.
 */
package com.calmetra.wmc.components.draganddropgrid;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import android.support.v7.widget.helper.ItemTouchHelper;

class DragItemCallback extends ItemTouchHelper.Callback
{
    final DragDropAdapter adapter;
    final DragDropRecycler recycler;

    DragItemCallback( DragDropAdapter adapter, DragDropRecycler recycler )
    {
        this.adapter = adapter;
        this.recycler = recycler;
    }

    @Override
    public void onSwiped( RecyclerView.ViewHolder viewHolder, int direction )
    {

    }

    @Override
    public int getMovementFlags( RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder )
    {
        return makeFlag( 2, 51 );
    }

    @Override
    public void clearView( RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder )
    {
        super.clearView( recyclerView, viewHolder );
        recycler.hideBottomView();
        adapter.dragPosition = -1;
    }

    @Override
    public boolean onMove( RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target )
    {
        int fromPos = viewHolder.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        return adapter.moveItem( fromPos, toPos );
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        return false;
    }

    @Override
    public void onChildDraw( Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive )
    {
        super.onChildDraw( c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive );
        // Runs only for action state 2, the same state passed to makeFlag; other states leave
        // dragPosition unchanged.
        if ( actionState == 2 )
        {
            adapter.dragPosition = viewHolder.getAdapterPosition();
            // dY is the item's current vertical offset, so bottom plus dY is where the dragged
            // item's bottom edge is now drawn.
            recycler.updateBottomHighlight( viewHolder.itemView.getBottom() + dY );
        }
    }
}
