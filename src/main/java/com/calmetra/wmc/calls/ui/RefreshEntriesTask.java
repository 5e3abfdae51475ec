package com.calmetra.wmc.calls.ui;

/**
 * Runnable used to clear the loading state.
 */
class RefreshEntriesTask implements Runnable {

    final FaceDetectorListener fragment;

    RefreshEntriesTask(final FaceDetectorListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Only setLoading(false) runs here; the adapter contents are left as they are.
        fragment.setLoading(false);
    }
}
