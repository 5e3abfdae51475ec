package com.calmetra.wmc.calls.ui;

/**
 * Runnable used to clear the list of recent calls and update the views.
 */
class ClearEntriesTask implements Runnable {

    final CallLogFragment fragment;

    ClearEntriesTask(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The adapter is emptied before the empty state, the loading flag and the UI are
        // refreshed.
        fragment.adapter.clear();
        fragment.updateEmptyState(false);
        fragment.updateEmptyState(false);
        fragment.updateActionBarActions();
    }
}
