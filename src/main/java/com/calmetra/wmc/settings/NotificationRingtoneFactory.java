/*
 * Builds the notification sound custom item, enabled when recent single chat, SMS intercept or SMS
 * over IP is available, and attaches a NotificationRingtoneCallback. registerSetting merges this
 * item into the existing item of the same type.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.config.ConfigurationCache;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

final class NotificationRingtoneFactory implements SettingsManagerImpl.SettingFactory {

  @Override
  public SettingsItem createSetting() {
    return new CustomItem()
        .setId("setting_notification_ringtone")
        .setEnabled(CapabilityFlags.isRecentSingleChatEnabled()
            || CapabilityFlags.isSmsInterceptAvailable()
            || ConfigurationCache.INSTANCE.isSmsOverIpIndicated())
        .setBehavior(new NotificationRingtoneCallback(this));
  }
}
