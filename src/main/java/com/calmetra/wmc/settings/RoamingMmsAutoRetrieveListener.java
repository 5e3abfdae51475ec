/*
 * Links the roaming MMS auto-retrieve toggle to stored preferences. The toggle is checked when the
 * roaming auto-accept time is above zero.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class RoamingMmsAutoRetrieveListener extends ToggleItem.ToggleSettingCallback
{
	final RoamingMmsAutoRetrieveSetting setting;

	RoamingMmsAutoRetrieveListener(RoamingMmsAutoRetrieveSetting setting)
	{
		super();
		this.setting = setting;
	}

	@Override
	public void onToggle(Fragment fragment, BaseAdapter adapter, boolean checked)
	{
		AppPreferences.setMmsRoamingAutoAccept(checked);
	}

	@Override
	public boolean isChecked()
	{
		return AppPreferences.getMmsRoamingAutoAcceptMillis() > 0;
	}

	@Override
	public boolean isEnabled()
	{
		// The row is enabled only while home MMS auto-retrieve is on, meaning its stored time is
		// above zero. The home listener refreshes the adapter after a change, so this check is
		// read again.
		return AppPreferences.getMmsAutoAcceptMillis() > 0;
	}
}
