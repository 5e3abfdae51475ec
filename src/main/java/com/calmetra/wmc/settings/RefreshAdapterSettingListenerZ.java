/*
 * Attached to one setting ID; any change to that setting makes the adapter redraw all rows through
 * notifyDataSetChanged.
 */
package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

import obfuscated.SettingListener;

final class RefreshAdapterSettingListenerZ extends SettingListener {

	RefreshAdapterSettingListenerZ(String settingId) {
		super(settingId);
	}

	@Override
	public void onSettingChanged(BaseAdapter adapter) {
		adapter.notifyDataSetChanged();
	}
}
