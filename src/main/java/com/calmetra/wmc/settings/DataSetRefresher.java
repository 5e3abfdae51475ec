/*
 * Setting listener, tied to the given setting id, that redraws the settings list by notifying the
 * adapter each time the setting changes.
 */
package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

import obfuscated.SettingListener;

/**
 * Handler used to refresh the settings adapter.
 *
 */
final class DataSetRefresher extends SettingListener {
    /**
     * Constructor
     */
    DataSetRefresher(final String id) {
        super(id);
    }

    @Override
    public void onSettingChanged(final BaseAdapter adapter) {
        adapter.notifyDataSetChanged();
    }
}
