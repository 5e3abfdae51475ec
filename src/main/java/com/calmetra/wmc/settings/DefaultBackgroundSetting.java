/*
 * Builds the default chat background item, visible when any of single chat, SMS interception or
 * SMS over IP is indicated, with DefaultBackgroundClickListener handling its use.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.config.ConfigurationCache;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * Allows the user to set the default chat background.
 */
final class DefaultBackgroundSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Same visibility test as NotificationPlaySoundSetting.
        return new CustomItem()
                .setId("setting_default_background")
                .setVisible(CapabilityFlags.isRecentSingleChatEnabled() || CapabilityFlags.isSmsInterceptAvailable() || ConfigurationCache.INSTANCE.isSmsOverIpIndicated())
                .setBehavior(new DefaultBackgroundClickListener(this));
    }

}
