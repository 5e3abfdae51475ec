/*
 * Builds the in-chat sound toggle and attaches an InChatSoundCallback. The item is enabled when
 * any of three checks passes: recent single chat, SMS intercept or SMS over IP. The notification
 * ringtone and vibrate items use the same three checks.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.config.ConfigurationCache;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class InChatSoundSettingFactory implements SettingsManagerImpl.SettingFactory {

  @Override
  public SettingsItem createSetting() {
    return new ToggleItem()
        .setId("setting_notification_in_chat_play_sound")
        .setEnabled(CapabilityFlags.isRecentSingleChatEnabled()
            || CapabilityFlags.isSmsInterceptAvailable()
            || ConfigurationCache.INSTANCE.isSmsOverIpIndicated())
        .setBehavior(new InChatSoundCallback(this));
  }
}
