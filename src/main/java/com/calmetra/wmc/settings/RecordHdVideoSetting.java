/*
 * Builds the HD video recording toggle, enabled only when file transfer is available. Its listener
 * keeps the toggle in step with the stored preference.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class RecordHdVideoSetting implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting()
	{
		return new ToggleItem().setId("setting_record_hd_video")
				.setEnabled(CapabilityFlags.isFileTransferEnabled())
				.setBehavior(new RecordHdVideoListener(this));
	}
}
