package com.calmetra.wmc.components.draganddropgrid;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import obfuscated.db;

/**
 * Forwards drag events to the adapter for reordering and to the recycler for the bottom-view
 * highlight.
 */
class DragItemCallback extends db.a
{
    final DragDropAdapter adapter;
    final DragDropRecycler recycler;

    DragItemCallback( DragDropAdapter adapter, DragDropRecycler recycler )
    {
        this.adapter = adapter;
        this.recycler = recycler;
    }

    @Override
    public void a( RecyclerView.ViewHolder viewHolder, int direction )
    {

    }

    @Override
    public int a( RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder )
    {
        return b( 2, 51 );
    }

    @Override
    public void c( RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder )
    {
        super.c( recyclerView, viewHolder );
        // Hides the bottom view and clears dragPosition, so a later ACTION_UP reports nothing.
        recycler.hideBottomView();
        ( (DragDropAdapter) adapter ).dragPosition = -1;
    }

    @Override
    public boolean b( RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target )
    {
        int fromPos = viewHolder.e();
        int toPos = target.e();
        // moveItem returns false for out-of-range positions, and the list is then left unchanged.
        return adapter.moveItem( fromPos, toPos );
    }

    @Override
    public boolean a()
    {
        return false;
    }

    @Override
    public void a( Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive )
    {
        super.a( c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive );
        if ( actionState == 2 )
        {
            ( (DragDropAdapter) adapter ).dragPosition = viewHolder.e();
            // Example: item bottom 700 plus dY 260 gives 960, which is past a 950 threshold and
            // turns the highlight on.
            recycler.updateBottomHighlight( viewHolder.itemView.getBottom() + dY );
        }
    }
}
