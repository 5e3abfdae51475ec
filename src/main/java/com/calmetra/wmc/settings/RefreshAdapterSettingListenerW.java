/*
 * Redraws every adapter row through notifyDataSetChanged whenever the one setting it was created
 * for reports a change.
 */
package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

import obfuscated.SettingListener;

final class RefreshAdapterSettingListenerW extends SettingListener {

	RefreshAdapterSettingListenerW(String settingId) {
		super(settingId);
	}

	@Override
	public void onSettingChanged(BaseAdapter adapter) {
		adapter.notifyDataSetChanged();
	}
}
