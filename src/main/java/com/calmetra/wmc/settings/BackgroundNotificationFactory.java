/*
 * Creates the background notification toggle and backs it with BackgroundNotificationItem. It is
 * enabled only when recent single chat is on or SMS interception is available.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class BackgroundNotificationFactory implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting() {
		return new ToggleItem().setId("setting_notification_background")
				.setEnabled(CapabilityFlags.isRecentSingleChatEnabled() || CapabilityFlags.isSmsInterceptAvailable())
				.setBehavior(new BackgroundNotificationItem(this));
	}
}
