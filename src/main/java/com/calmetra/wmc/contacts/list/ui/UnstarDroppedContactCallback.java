package com.calmetra.wmc.contacts.list.ui;

import obfuscated.StateListener;

/**
 * Handles the unstarring of a dropped contact. A failure or a finishing activity ends reordering;
 * a success removes the item on the UI thread.
 */
class UnstarDroppedContactCallback implements StateListener {

    final DragDropListener owner;

    final int position;

    UnstarDroppedContactCallback(DragDropListener listener, int position) {
        this.owner = listener;
        this.position = position;
    }

    @Override
    public void onStateChanged(boolean isAsyncOperationRunning, boolean success) {
        if (!success) {
            owner.owner.adapter.disableReorder();
        } else if (owner.owner.getActivity() == null || owner.owner.getActivity().isFinishing()) {
            owner.owner.adapter.disableReorder();
        } else {
            // runOnUiThread makes the adapter change happen on the UI thread.
            owner.owner.getActivity().runOnUiThread(new RemoveDroppedItemRunnable(this));
        }
    }
}
