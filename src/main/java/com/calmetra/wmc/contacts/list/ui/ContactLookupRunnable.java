package com.calmetra.wmc.contacts.list.ui;

/**
 * Removes the dropped item at its original position, then ends reordering.
 */
class ContactLookupRunnable implements Runnable {

    final UnstarDroppedContactCallback callback;

    ContactLookupRunnable(UnstarDroppedContactCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.owner.adapter.removeItem(callback.position);
        callback.owner.owner.adapter.disableReorder();
    }
}
