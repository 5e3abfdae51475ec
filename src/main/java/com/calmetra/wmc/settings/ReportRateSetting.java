/*
 * Builds the rate-the-app item, with no visibility condition, handled by ReportRateClickListener.
 */
package com.calmetra.wmc.settings;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * Item to rate the app
 */
final class ReportRateSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new CustomItem()
                .setId("report_rate")
                .setBehavior(new ReportRateClickListener(this));
    }

}
