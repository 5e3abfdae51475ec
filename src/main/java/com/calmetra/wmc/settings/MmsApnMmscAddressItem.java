package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.TextItem;

/**
 * Text entry for the MMSC address, shown only where MMS APN configuration is supported.
 */
final class MmsApnMmscAddressItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new TextItem()
                .setId("mms_apn_mmsc_address")
                .setVisible(CapabilityFlags.isFileTransferOverMmsEnabled())
                .setBehavior(new MmsApnMmscAddressListener(this));
    }
}
