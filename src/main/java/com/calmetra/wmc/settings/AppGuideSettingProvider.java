/*
 * Builds the app guide settings entry as a custom item whose behavior queues the guide reset
 * dialog.
 */
package com.calmetra.wmc.settings;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * App guide setting provider.
 *
 */
final class AppGuideSettingProvider implements SettingsManagerImpl.SettingFactory {
    @Override
    public SettingsItem createSetting() {
        return new CustomItem().setId("setting_app_guide").setBehavior(new AppGuideClickListener(this));
    }

}
