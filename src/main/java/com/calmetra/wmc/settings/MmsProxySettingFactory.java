/*
 * Creates the MMS proxy text setting with MmsProxySettingItem handling its edits. It is enabled
 * only when the file-transfer-over-MMS capability flag is set.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.TextItem;

final class MmsProxySettingFactory implements SettingsManagerImpl.SettingFactory
{
    @Override
    public SettingsItem createSetting() {
        return new TextItem()
                .setId("mms_apn_mms_proxy")
                .setEnabled(CapabilityFlags.isFileTransferOverMmsEnabled())
                .setBehavior(new MmsProxySettingItem(this));
    }
}
