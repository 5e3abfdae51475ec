/*
 * Builds the multi-line chat input toggle, with its listener storing the choice in app
 * preferences.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * Multi-line input setting provider.
 *
 */
final class MultilineInputSettingProvider implements SettingsManagerImpl.SettingFactory {
    @Override
    public SettingsItem createSetting() {
        // Enabled if recent single chat is enabled or SMS interception is available; either one
        // alone suffices.
        return new ToggleItem().setId("setting_multiline_input")
                .setEnabled(CapabilityFlags.isRecentSingleChatEnabled() || CapabilityFlags.isSmsInterceptAvailable())
                .setBehavior(new MultilineInputToggleListener(this));
    }

}
