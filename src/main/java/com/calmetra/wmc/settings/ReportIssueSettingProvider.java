/*
 * Builds the report issue settings entry as a custom item whose behavior opens the report issue
 * screen.
 */
package com.calmetra.wmc.settings;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * Report issue setting provider.
 *
 */
final class ReportIssueSettingProvider implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new CustomItem().setId("setting_report_issue").setBehavior(new ReportIssueClickListener(this));
    }

}
