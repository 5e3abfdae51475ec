package com.calmetra.wmc.contacts.list.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.draganddropgrid.DragDropAdapter;
import com.calmetra.wmc.components.draganddropgrid.DragDropRecycler;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;

/**
 * Interface definition for a callback to be invoked when items are re-arranged in the Grid
 */
class DragDropListener implements DragDropAdapter.DragListener {

    final FavoriteContactsListFragment owner;

    DragDropListener(FavoriteContactsListFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Called when a drag event starts
     */
    @Override
    public void onDragStarted() {
        // Reordering stays enabled for the whole drag. The failure paths below and
        // UnstarDroppedContactCallback turn it off again.
        owner.adapter.enableReorder();
    }

    /**
     * Called when the a dragged item is dropped
     *
     * @param oldPosition     Position of the dragged item
     * @param positionChanged Whether the drop is to be applied
     */
    @Override
    public void onDragEnded(final int oldPosition, boolean positionChanged) {
        // When positionChanged is false, the drop is discarded and reordering is disabled at once.
        if (positionChanged) {
            // oldPosition indexes the adapter as it was before the drop; the same index is later
            // removed by RemoveDroppedItemRunnable.
            final ContactListContact listItem = (ContactListContact) owner.adapter.getItem(oldPosition);
            if (listItem == null) {
                owner.adapter.disableReorder();
                ReportManagerAPI.warn(owner.TAG, "Failed to obtain the list item. position=" + oldPosition);
                return;
            }
            final Contact contact = ContactManager.getInstance().getContact(listItem.getContactId());
            if(contact == null) {
                owner.adapter.disableReorder();
                ReportManagerAPI.warn(owner.TAG, "Failed to obtain the contact. listItem=" + listItem);
                return;
            }

            DragDropRecycler recyclerView = owner.getRecycler();
            if(recyclerView != null) {
                // Hide the dropped item while the contact is updated
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(oldPosition);
                // The holder may be null, in which case no view is hidden.
                if (holder != null) {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
                // On success, UnstarDroppedContactCallback removes the item at oldPosition on the UI
                // thread. A null recycler skips the update and leaves reordering enabled.
                ContactManager.getInstance().updateStarred(false, contact.getContactId(), contact.getLookupKey(), new UnstarDroppedContactCallback(this, oldPosition));
            }
        } else {
            owner.adapter.disableReorder();
        }
    }
}
