/*
 * Listens to one setting ID and, on every change, calls notifyDataSetChanged on the adapter so
 * that all rows are redrawn.
 */
package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

import obfuscated.SettingListener;

final class RefreshAdapterSettingListenerJ extends SettingListener {

	RefreshAdapterSettingListenerJ(String settingId) {
		super(settingId);
	}

	@Override
	public void onSettingChanged(BaseAdapter adapter) {
		adapter.notifyDataSetChanged();
	}
}
