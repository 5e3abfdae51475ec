/*
 * Tied to a single setting ID; every change to that setting triggers notifyDataSetChanged so the
 * whole adapter redraws.
 */
package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

import obfuscated.SettingListener;

final class RefreshAdapterSettingListenerK extends SettingListener {

	RefreshAdapterSettingListenerK(String settingId) {
		super(settingId);
	}

	@Override
	public void onSettingChanged(BaseAdapter adapter) {
		adapter.notifyDataSetChanged();
	}
}
