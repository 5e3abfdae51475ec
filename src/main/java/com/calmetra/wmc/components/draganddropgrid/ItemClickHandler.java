/*
 * Forwards a click on an item view to the adapter's ItemClickListener with the holder's adapter
 * position, read at click time so it reflects earlier moves.
 */
package com.calmetra.wmc.components.draganddropgrid;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemClickHandler implements View.OnClickListener
{
    final DragDropAdapter adapter;
    final RecyclerView.ViewHolder holder;

    ItemClickHandler( DragDropAdapter adapter, RecyclerView.ViewHolder holder )
    {

        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick( View v )
    {
        adapter.itemClickListener.onItemClick( v, holder.getAdapterPosition() );
    }
}
