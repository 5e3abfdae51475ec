/*
 * Builds the send report settings entry as a custom item whose behavior opens the send feedback
 * screen.
 */
package com.calmetra.wmc.settings;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * Send report setting provider.
 *
 */
final class SendReportSettingProvider implements SettingsManagerImpl.SettingFactory {
    @Override
    public SettingsItem createSetting() {
        return new CustomItem().setId("setting_send_report").setBehavior(new SendReportClickListener(this));
    }

}
