/*
 * Builds the caller ID TID toggle. It is enabled when any one of five call-related capability
 * flags is on. Toggling is handled by a CallerIdTidToggleListener that receives this factory.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class CallerIdTidSetting implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting()
	{
		// Enabled when any of these services is enabled
		boolean enabled = CapabilityFlags.isVoipCallsListenerEnabled()
				|| CapabilityFlags.isBreakoutLiveEnabled()
				|| CapabilityFlags.isBreakoutEnabled()
				|| CapabilityFlags.isVoipCallsListenerOnlineEnabled()
				|| CapabilityFlags.isBreakoutImageEnabled();

		// For example, if only the breakout image capability is on, the toggle is still enabled.
		return new ToggleItem().setId("setting_caller_id_tid")
				.setEnabled(enabled)
				.setBehavior(new CallerIdTidToggleListener(this));
	}
}
