/*
 * Setting listener for one ID that refreshes the whole adapter through notifyDataSetChanged each
 * time that setting changes.
 */
package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

import obfuscated.SettingListener;

final class RefreshAdapterSettingListenerN extends SettingListener {
    RefreshAdapterSettingListenerN(String settingId) {
        super(settingId);
    }

    @Override
    public void onSettingChanged(BaseAdapter adapter) {
        adapter.notifyDataSetChanged();
    }
}
