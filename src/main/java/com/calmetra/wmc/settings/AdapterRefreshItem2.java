package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

import obfuscated.SettingListener;

/**
 * Listener whose refresh asks the adapter to redraw all rows.
 */
final class AdapterRefreshItem2 extends SettingListener {

    AdapterRefreshItem2(String id) {
        super(id);
    }

    @Override
    public void onSettingChanged(BaseAdapter adapter) {
        adapter.notifyDataSetChanged();
    }
}
