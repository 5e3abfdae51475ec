package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * Toggle for manual MMS APN settings, shown only where MMS APN configuration is supported.
 */
final class MmsApnManualConfigItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new ToggleItem()
                .setId("mms_apn_manual_config")
                .setVisible(CapabilityFlags.isFileTransferOverMmsEnabled())
                .setBehavior(new MmsApnManualConfigListener(this));
    }
}
