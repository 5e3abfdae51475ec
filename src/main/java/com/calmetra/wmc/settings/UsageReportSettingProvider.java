/*
 * Builds the usage report toggle with no enabled condition set here; its listener reads and writes
 * the reporting preference.
 */
package com.calmetra.wmc.settings;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * Usage report setting provider.
 *
 */
final class UsageReportSettingProvider implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new ToggleItem().setId("setting_usage_report").setBehavior(new UsageReportToggleListener(this));
    }

}
