/*
 * Maps a seek bar that counts whole megabytes to the disk cache size preference, which is stored
 * in bytes. The shown value is formatted through a string resource.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.SeekBarItem;

class ImageCacheSizeListener extends SeekBarItem.SeekBarCallback
{
	final ImageCacheSizeSetting setting;

	ImageCacheSizeListener(ImageCacheSizeSetting setting)
	{
		super();
		this.setting = setting;
	}

	@Override
	protected void onValueChanged(int value)
	{
		// Converts megabytes to bytes; for example, 5 becomes 5 * 1024 * 1024 = 5242880.
		AppPreferences.setDiskCacheSize(value * 1024 * 1024);
	}

	@Override
	public int getValue()
	{
		// Integer division drops any part of a megabyte, so 5.5 MB stored in bytes reads back as
		// 5.
		return AppPreferences.getDiskCacheSize() / 1024 / 1024;
	}

	@Override
	public String formatValue(Fragment fragment, int value)
	{
		return fragment.getString(R.string.setting_cache_size_text, value);
	}
}
