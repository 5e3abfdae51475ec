/*
 * Builds the notification sound toggle, visible when single chat, SMS interception or SMS over IP
 * is indicated, the same test as the default background item. NotificationPlaySoundToggleListener
 * handles its state.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.config.ConfigurationCache;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * Toggles playing a notification sound
 */
final class NotificationPlaySoundSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new ToggleItem()
                .setId("setting_notification_play_sound")
                .setVisible(CapabilityFlags.isRecentSingleChatEnabled() || CapabilityFlags.isSmsInterceptAvailable() || ConfigurationCache.INSTANCE.isSmsOverIpIndicated())
                .setBehavior(new NotificationPlaySoundToggleListener(this));
    }
}
