/*
 * Creates the undelivered message notification toggle with UndeliveredNotificationItem as its
 * behavior. It is enabled only when SMS interception is available.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class UndeliveredNotificationFactory implements SettingsManagerImpl.SettingFactory
{
	@Override
	public SettingsItem createSetting() {
		return new ToggleItem().setId("setting_notifications_show_undelivered_notification")
				.setEnabled(CapabilityFlags.isSmsInterceptAvailable())
				.setBehavior(new UndeliveredNotificationItem(this));
	}
}
