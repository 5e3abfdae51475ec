/*
 * Builds the "my_profile" settings item, enabled when CapabilityFlags reports capability discovery
 * on at creation time, with MyProfileItemAction as its behavior.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

final class MyProfileItemFactory implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new CustomItem()
                .setId("my_profile")
                .setEnabled(CapabilityFlags.isCapabilityDiscoveryEnabled())
                .setBehavior(new MyProfileItemAction(this));
    }
}
