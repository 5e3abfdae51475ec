package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

/**
 * Runnable used to refresh the settings adapter.
 *
 */
final class DataSetChangedRunnable implements Runnable {
    /**
     * Reference to the setting adapter
     */
    private final BaseAdapter mAdapter;

    /**
     * Constructor
     */
    DataSetChangedRunnable(final BaseAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void run() {
        // Touches the adapter, so this runnable has to run on the UI thread.
        mAdapter.notifyDataSetChanged();
    }
}
