/*
 * Builds the FAQ settings entry as a custom item whose behavior opens the FAQ screen when bound.
 */
package com.calmetra.wmc.settings;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * FAQ's setting provider.
 *
 */
final class FaqsSettingProvider implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new CustomItem().setId("setting_faqs").setBehavior(new FaqsClickListener(this));
    }

}
