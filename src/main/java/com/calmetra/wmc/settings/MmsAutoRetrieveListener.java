/*
 * Links the MMS auto-retrieve toggle to stored preferences. The toggle counts as checked when the
 * stored auto-accept time in milliseconds is above zero.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class MmsAutoRetrieveListener extends ToggleItem.ToggleSettingCallback
{
	final MmsAutoRetrieveSetting setting;

	MmsAutoRetrieveListener(MmsAutoRetrieveSetting setting)
	{
		super();
		this.setting = setting;
	}

	@Override
	public void onToggle(Fragment fragment, BaseAdapter adapter, boolean checked)
	{
		// The adapter is refreshed only when the setter reports true and an adapter was passed.
		// This lets rows whose enabled state reads the same value, such as roaming MMS
		// auto-retrieve, redraw.
		if (AppPreferences.setMmsAutoAccept(checked) && adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isChecked()
	{
		return AppPreferences.getMmsAutoAcceptMillis() > 0;
	}
}
