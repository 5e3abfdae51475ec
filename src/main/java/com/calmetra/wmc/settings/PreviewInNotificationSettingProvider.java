/*
 * Builds the notification preview toggle, whose listener stores the choice in app preferences.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * Preview in notification setting provider.
 *
 */
final class PreviewInNotificationSettingProvider implements SettingsManagerImpl.SettingFactory {
    @Override
    public SettingsItem createSetting() {
        // Enabled if any of recent single chat, SMS interception or recent group chat is
        // available.
        return new ToggleItem()
                .setId("setting_display_preview_in_notification")
                .setEnabled(CapabilityFlags.isRecentSingleChatEnabled()
                        || CapabilityFlags.isSmsInterceptAvailable()
                        || CapabilityFlags.isRecentGroupChatEnabled())
                .setBehavior(new PreviewInNotificationToggleListener(this));
    }

}
