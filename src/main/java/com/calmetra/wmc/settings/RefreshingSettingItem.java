/*
 * Setting listener bound to an id that redraws the whole adapter whenever that setting changes.
 */
package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

import obfuscated.SettingListener;

/**
 * Refreshes the settings adapter
 */
final class RefreshingSettingItem extends SettingListener {

    RefreshingSettingItem(String id) {
        super(id);
    }

    @Override
    public void onSettingChanged(BaseAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

}
