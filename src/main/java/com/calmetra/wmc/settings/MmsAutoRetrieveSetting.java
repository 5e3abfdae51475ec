/*
 * Builds the MMS auto-retrieve toggle, enabled only when file transfer over MMS is available. Its
 * listener reads and writes the stored preference.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class MmsAutoRetrieveSetting implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting()
	{
		return new ToggleItem()
				.setId("setting_mms_auto_retrieve")
				.setEnabled(CapabilityFlags.isFileTransferOverMmsEnabled())
				.setBehavior(new MmsAutoRetrieveListener(this));
	}
}
