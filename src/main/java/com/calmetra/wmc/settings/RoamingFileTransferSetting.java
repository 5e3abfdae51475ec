/*
 * Builds the roaming file transfer auto-accept toggle behind the same gate as the home auto-accept
 * toggle. File transfer must be available, and the cached auto-accept mode must equal the ordinal
 * of FT_AUTO_ACCEPT_YES. The listener adds a check on the stored home preference.
 */
package com.calmetra.wmc.settings;

import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.FTAutoAccept;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.config.ConfigurationCache;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class RoamingFileTransferSetting implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting()
	{
		return new ToggleItem()
				.setId("setting_roaming_file_transfer")
				.setEnabled(
						CapabilityFlags.isFileTransferEnabled()
								&& ConfigurationCache.INSTANCE
										.getFtAutoAcceptMode() == FTAutoAccept.FT_AUTO_ACCEPT_YES
										.ordinal())
				.setBehavior(new RoamingFileTransferListener(this));
	}
}
