/*
 * Acts as a setting listener that makes the given adapter redraw its rows each time the setting
 * changes.
 */
package com.calmetra.wmc.settings;

import android.widget.BaseAdapter;

import obfuscated.SettingListener;

final class AdapterRefreshSetting extends SettingListener
{
	AdapterRefreshSetting(String id)
	{
		super(id);
	}

	@Override
	public void onSettingChanged(BaseAdapter adapter)
	{
		adapter.notifyDataSetChanged();
	}
}
