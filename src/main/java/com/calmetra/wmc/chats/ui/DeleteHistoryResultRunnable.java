/*
 * Applies a history-deletion result on the UI thread. On success it removes the fragment's
 * selected items from the adapter, prunes separators, redraws the list and refreshes the fragment.
 * On failure nothing changes.
 */
package com.calmetra.wmc.chats.ui;

class DeleteHistoryResultRunnable implements Runnable {

    final DeleteHistoryListener listener;
    final boolean success;

    DeleteHistoryResultRunnable(DeleteHistoryListener deleteHistoryListener, boolean success) {
        listener = deleteHistoryListener;
        this.success = success;
    }

    @Override
    public void run() {
        if (!success) {
            return;
        }
        listener.fragment.messageAdapter.removeItems(listener.fragment.selectedItems);
        // Removing rows can make separators redundant, so they are pruned before the single
        // redraw.
        listener.fragment.messageAdapter.removeRedundantSeparators();
        listener.fragment.messageAdapter.notifyDataSetChanged();
        listener.fragment.refreshAfterDelete();
    }
}
