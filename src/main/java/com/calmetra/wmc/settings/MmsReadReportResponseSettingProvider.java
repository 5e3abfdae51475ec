/*
 * Builds the MMS read report response toggle, with its listener storing the choice in app
 * preferences.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * MMS read report response setting provider.
 *
 */
final class MmsReadReportResponseSettingProvider implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Enabled by SMS interception being enabled, whereas the request toggles only check that
        // it is available.
        return new ToggleItem().setId("setting_mms_read_report_res")
                .setEnabled(CapabilityFlags.isSmsInterceptEnabled())
                .setBehavior(new MmsReadReportResponseToggleListener(this));
    }
}
