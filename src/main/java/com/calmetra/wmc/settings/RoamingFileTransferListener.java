/*
 * Links the roaming file transfer auto-accept toggle to its stored preference. The row is enabled
 * only while the home file transfer auto-accept preference is on.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class RoamingFileTransferListener extends ToggleItem.ToggleSettingCallback
{
	final RoamingFileTransferSetting setting;

	RoamingFileTransferListener(RoamingFileTransferSetting setting)
	{
		super();
		this.setting = setting;
	}

	@Override
	public void onToggle(Fragment fragment, BaseAdapter adapter, boolean checked)
	{
		AppPreferences.setRoamingAutoAccept(checked);
	}

	@Override
	public boolean isChecked()
	{
		return AppPreferences.isRoamingAutoAccept();
	}

	@Override
	public boolean isEnabled()
	{
		// Reading the home preference here ties this toggle's enabled state to the other toggle
		// without changing the roaming value.
		return AppPreferences.isFtAutoAccept();
	}
}
