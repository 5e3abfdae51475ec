/*
 * Builds the roaming MMS auto-retrieve toggle, enabled only when file transfer over MMS is
 * available. Its listener also ties it to the home MMS setting.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class RoamingMmsAutoRetrieveSetting implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting()
	{
		return new ToggleItem()
				.setId("setting_roaming_mms_auto_retrieve")
				.setEnabled(CapabilityFlags.isFileTransferOverMmsEnabled())
				.setBehavior(new RoamingMmsAutoRetrieveListener(this));
	}
}
