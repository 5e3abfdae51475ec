/*
 * Links a toggle to the stored file transfer auto-accept preference. Toggling writes the new
 * state, and the checked state is read back from that preference on each call.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class FileTransferListener extends ToggleItem.ToggleSettingCallback
{
	final FileTransferSetting setting;

	FileTransferListener(FileTransferSetting setting)
	{
		super();
		this.setting = setting;
	}

	@Override
	public void onToggle(Fragment fragment, BaseAdapter adapter, boolean checked)
	{
		AppPreferences.setFtAutoAccept(checked);
	}

	@Override
	public boolean isChecked()
	{
		return AppPreferences.isFtAutoAccept();
	}
}
