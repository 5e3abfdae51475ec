/*
 * Links the HD video recording toggle to a stored boolean preference. Toggling writes the
 * preference and the checked state reads it back, with no adapter refresh after a change.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class RecordHdVideoListener extends ToggleItem.ToggleSettingCallback
{
	final RecordHdVideoSetting setting;

	RecordHdVideoListener(RecordHdVideoSetting setting)
	{
		super();
		this.setting = setting;
	}

	@Override
	public void onToggle(Fragment fragment, BaseAdapter adapter, boolean checked)
	{
		AppPreferences.setRecordHdVideo(checked);
	}

	@Override
	public boolean isChecked()
	{
		return AppPreferences.isRecordHdVideo();
	}
}
