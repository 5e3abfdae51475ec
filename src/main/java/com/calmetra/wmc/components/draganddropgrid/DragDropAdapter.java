/*
 * Abstract RecyclerView adapter that keeps its own list of items and wires each holder for click
 * and long-press drag. attachTouchHelper hooks DragItemCallback and RecyclerTouchListener to a
 * DragDropRecycler; these, together with the click handlers, read and write the package-private
 * fields touchHelper, dragPosition, dragging and the listeners. Subclasses create holders through
 * createItemHolder.
 */
package com.calmetra.wmc.components.draganddropgrid;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import android.support.v7.widget.helper.ItemTouchHelper;

public abstract class DragDropAdapter<E, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
{
    /**
     * Set true by the long-click handler when a drag starts, and cleared on touch release or
     * reset.
     */
    public boolean dragging;
    List<E> items;

    ItemTouchHelper touchHelper;
    ItemClickListener itemClickListener;
    DragListener dragListener;
    protected boolean reorderEnabled = false;
    /**
     * Adapter position of the item being dragged, or -1 when there is none; updated on each drawn
     * drag frame and read on touch release.
     */
    int dragPosition = -1;
    private SelectionModeListener selectionModeListener;

    public boolean moveItem( int from, int to )
    {
        boolean result = false;
        // Both positions must lie within the current item count; otherwise nothing moves and false
        // is returned, which onMove passes back to the touch helper.
        if ( items != null && from >= 0 && from < getItemCount() && to >= 0 && to < getItemCount() )
        {
            ReportManagerAPI.debug( "DragDropAdapter", "Moving item at position " + from + " to position " + to );
            notifyItemMoved( from, to );
            // Example: moving from 1 to 3 in [a,b,c,d] removes b to give [a,c,d], then inserts at
            // 3 to give [a,c,d,b].
            E item = items.remove( from );
            items.add( to, item );

            result = true;
        }

        return result;
    }

    public E getItem( int position )
    {
        return items != null && position >= 0 && position < items.size() ? items.get( position ) : null;
    }

    public Collection<E> getItems()
    {
        return items;
    }

    @Override
    public T onCreateViewHolder( ViewGroup parent, int viewType )
    {
        final T holder = createItemHolder( parent, viewType );
        holder.itemView.setOnLongClickListener( new ItemLongClickListener( this, parent, holder ) );
        holder.itemView.setOnClickListener( new ItemClickHandler( this, holder ) );
        return holder;
    }

    public abstract T createItemHolder( ViewGroup parent, int viewType );

    public void setItems( Collection<? extends E> items )
    {
        // Copies into a new ArrayList, so later moves and removals change only the adapter's list,
        // not the caller's collection.
        this.items = new ArrayList<>( items );
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items != null ? items.size() : 0;
    }

    public void disableReorder()
    {
        reorderEnabled = false;
    }

    public void enableReorder()
    {
        reorderEnabled = true;
    }

    public void setItemClickListener( ItemClickListener listener )
    {
        itemClickListener = listener;
    }

    public void setDragListener( DragListener listener )
    {
        dragListener = listener;
    }

    public void reset()
    {
        if ( touchHelper != null )
        {
            touchHelper = null;
        }
        dragPosition = -1;
        dragging = false;
    }

    public void attachTouchHelper( DragDropRecycler recycler )
    {
        // Must run before any long press, because the long-click handler calls startDrag on
        // touchHelper.
        touchHelper = new ItemTouchHelper( new DragItemCallback( this, recycler ) );
        recycler.setOnTouchListener( new RecyclerTouchListener( this, recycler ) );
        touchHelper.attachToRecyclerView( recycler );
    }

    public boolean isEmpty()
    {
        return items == null || items.isEmpty();
    }

    public void removeItem( int position )
    {
        items.remove( position );
    }

    //region Getters & Setters

    public void setSelectionModeListener( SelectionModeListener l )
    {
        selectionModeListener = l;
    }

    public SelectionModeListener getSelectionModeListener()
    {
        return selectionModeListener;
    }

    //endregion

    public interface ItemClickListener {
        void onItemClick( View v, int position );
    }

    public interface DragListener
    {
        void onDragStarted();

        void onDragEnded( int position, boolean removed );
    }

    public interface SelectionModeListener
    {
        void onModeChanged( boolean multiMode );
    }

    public boolean isDragging()
    {
        return dragging;
    }
}
