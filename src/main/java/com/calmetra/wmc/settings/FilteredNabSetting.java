package com.calmetra.wmc.settings;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * Toggles the filtered NAB as the primary contact list
 */
final class FilteredNabSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Toggle backed only by the filtered NAB preference, through FilteredNabToggleListener.
        return new ToggleItem()
                .setId("setting_filtered_nab_primary")
                .setBehavior(new FilteredNabToggleListener(this));
    }
}
