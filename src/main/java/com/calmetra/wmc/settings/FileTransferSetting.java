/*
 * Builds the file transfer auto-accept toggle. It is enabled only when file transfer is available
 * and the cached auto-accept mode equals the ordinal of FT_AUTO_ACCEPT_YES. Any other mode leaves
 * the toggle disabled.
 */
package com.calmetra.wmc.settings;

import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.FTAutoAccept;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.config.ConfigurationCache;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class FileTransferSetting implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting()
	{
		return new ToggleItem()
				.setId("setting_file_transfer")
				.setEnabled(
						CapabilityFlags.isFileTransferEnabled()
								&& ConfigurationCache.INSTANCE
										.getFtAutoAcceptMode() == FTAutoAccept.FT_AUTO_ACCEPT_YES
										.ordinal())
				.setBehavior(new FileTransferListener(this));
	}
}
