/*
 * Builds the image cache size seek bar, enabled only when file transfer is available.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.ImageCache;
import obfuscated.SeekBarItem;
import obfuscated.SettingsItem;

final class ImageCacheSizeSetting implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting()
	{
		// The range runs from 1 up to the default memory cache size in whole megabytes. For
		// example, a 16 MB default gives a range of 1 to 16.
		return new SeekBarItem()
				.setId("setting_image_cache_size")
				.setEnabled(CapabilityFlags.isFileTransferEnabled())
				.setRange(
						1,
						ImageCache.CacheConfig.getDefaultMemCacheSize() / 1024
								/ 1024)
				.setBehavior(new ImageCacheSizeListener(this));
	}
}
