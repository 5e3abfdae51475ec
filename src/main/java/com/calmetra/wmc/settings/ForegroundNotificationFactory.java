/*
 * Creates the foreground notification toggle with ForegroundNotificationItem as its behavior. It
 * is enabled under the same three conditions as the chat toggle: recent single chat, SMS
 * interception, or SMS over IP.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.config.ConfigurationCache;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class ForegroundNotificationFactory implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting() {
		return new ToggleItem().setId("setting_notification_foreground")
				.setEnabled(CapabilityFlags.isRecentSingleChatEnabled() || CapabilityFlags.isSmsInterceptAvailable() || ConfigurationCache.INSTANCE.isSmsOverIpIndicated())
				.setBehavior(new ForegroundNotificationItem(this));
	}
}
