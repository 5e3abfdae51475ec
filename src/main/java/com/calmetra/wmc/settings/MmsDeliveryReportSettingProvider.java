/*
 * Builds the MMS delivery report request toggle, enabled only when SMS interception is available;
 * its listener keeps the choice in app preferences.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * MMS delivery report setting provider.
 *
 */
final class MmsDeliveryReportSettingProvider implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new ToggleItem().setId("setting_mms_delivery_report_req")
                .setEnabled(CapabilityFlags.isSmsInterceptAvailable())
                .setBehavior(new MmsDeliveryReportToggleListener(this));
    }
}
