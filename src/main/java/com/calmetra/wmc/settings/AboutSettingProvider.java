/*
 * Builds the about settings entry as a custom item whose behavior opens the about screen when
 * bound.
 */
package com.calmetra.wmc.settings;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * About setting provider.
 *
 */
final class AboutSettingProvider implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new CustomItem().setId("about").setBehavior(new AboutClickListener(this));
    }

}
