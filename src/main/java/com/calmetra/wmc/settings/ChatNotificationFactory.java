/*
 * Creates the chat notification toggle with ChatNotificationItem as its behavior. It is enabled
 * when recent single chat is on, SMS interception is available, or the cached configuration
 * indicates SMS over IP.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.config.ConfigurationCache;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class ChatNotificationFactory implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting() {
		return new ToggleItem().setId("setting_notification_chat")
				.setEnabled(CapabilityFlags.isRecentSingleChatEnabled() || CapabilityFlags.isSmsInterceptAvailable() || ConfigurationCache.INSTANCE.isSmsOverIpIndicated())
				.setBehavior(new ChatNotificationItem(this));
	}
}
