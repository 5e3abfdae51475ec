/*
 * Builds the MMS read report request toggle, enabled only when SMS interception is available; its
 * listener keeps the choice in app preferences.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * MMS read report request setting provider.
 *
 */
final class MmsReadReportRequestSettingProvider implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new ToggleItem().setId("setting_mms_read_report_req")
                .setEnabled(CapabilityFlags.isSmsInterceptAvailable())
                .setBehavior(new MmsReadReportRequestToggleListener(this));
    }
}
