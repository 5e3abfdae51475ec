/*
 * Posted to the UI thread by UnstarDroppedContactCallback after a successful unstar. It removes
 * the dropped item at its pre-drop position and then ends reordering.
 */
package com.calmetra.wmc.contacts.list.ui;

class RemoveDroppedItemRunnable implements Runnable {

    final UnstarDroppedContactCallback callback;

    RemoveDroppedItemRunnable(UnstarDroppedContactCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.owner.adapter.removeItem(callback.position);
        callback.owner.owner.adapter.disableReorder();
    }
}
