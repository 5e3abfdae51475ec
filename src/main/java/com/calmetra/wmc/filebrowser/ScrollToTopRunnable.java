package com.calmetra.wmc.filebrowser;

import android.widget.GridView;

/**
 * Runnable to scroll to top the file browser gridView
 */
class ScrollToTopRunnable implements Runnable {

    final FileBrowserFragment fragment;
    final GridView gridView;

    ScrollToTopRunnable(FileBrowserFragment fileBrowserFragment, GridView view) {
        fragment = fileBrowserFragment;
        gridView = view;
    }

    @Override
    public void run() {
        // Runs from the grid's message queue, after work queued on it earlier.
        gridView.setSelection(0);
    }
}
