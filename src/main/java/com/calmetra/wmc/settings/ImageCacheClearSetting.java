/*
 * Builds the custom item that clears the image cache. It is enabled only when file transfer is
 * available, and its listener starts the clearing.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

final class ImageCacheClearSetting implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting()
	{
		return new CustomItem()
				.setId("setting_image_cache_clear")
				.setEnabled(CapabilityFlags.isFileTransferEnabled())
				.setBehavior(new ImageCacheClearListener(this));
	}
}
