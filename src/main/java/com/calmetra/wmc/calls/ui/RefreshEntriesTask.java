package com.calmetra.wmc.calls.ui;

/**
 * Runnable used to clear the loading state.
 */
class RefreshEntriesTask implements Runnable {

    final CallLogFragment fragment;

    RefreshEntriesTask(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Only setLoading(false) runs here; the adapter contents are left as they are.
        fragment.updateEmptyState(false);
    }
}
