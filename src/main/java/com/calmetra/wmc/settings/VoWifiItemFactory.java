/*
 * Builds the "setting_vowifi" item, enabled when CapabilityFlags reports VoWifi on at creation
 * time; VoWifiItemAction opens its settings page.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

final class VoWifiItemFactory implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new CustomItem()
                .setId("setting_vowifi")
                .setEnabled(CapabilityFlags.isVowifiEnabled())
                .setBehavior(new VoWifiItemAction(this));
    }
}
