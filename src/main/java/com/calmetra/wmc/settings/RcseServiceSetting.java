/*
 * Builds the service on/off toggle, with RcseServiceListener handling its state.
 */
package com.calmetra.wmc.settings;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * Handles service lifecycle (OFF/ON)
 */
final class RcseServiceSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new ToggleItem()
                .setId("setting_rcse_service")
                .setBehavior(new RcseServiceListener(this));
    }

}
