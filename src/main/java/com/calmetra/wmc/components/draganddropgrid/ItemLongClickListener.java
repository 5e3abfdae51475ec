/*
 * Starts a drag on long press: shows the recycler's bottom view, asks the adapter's touch helper
 * to drag this holder, notifies the drag listener and marks the adapter as dragging.
 */
package com.calmetra.wmc.components.draganddropgrid;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

class ItemLongClickListener implements View.OnLongClickListener
{
    final DragDropAdapter adapter;
    final ViewGroup container;
    final RecyclerView.ViewHolder holder;

    ItemLongClickListener( DragDropAdapter adapter, ViewGroup container, RecyclerView.ViewHolder holder )
    {

        this.adapter = adapter;
        this.container = container;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick( View v )
    {
        ( (DragDropRecycler) container ).showBottomView();
        adapter.touchHelper.startDrag( holder );
        adapter.dragListener.onDragStarted();
        adapter.dragging = true;
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
