/*
 * Creates the received and sent files folder entry as a custom item with ReceivedFilesFolderItem
 * as its behavior. It is enabled only with the file transfer capability.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

final class ReceivedFilesFolderFactory implements SettingsManagerImpl.SettingFactory
{
    @Override
    public SettingsItem createSetting() {
        return new CustomItem().setId("setting_received_sent_files_folder")
                .setEnabled(CapabilityFlags.isFileTransferEnabled())
                .setBehavior(new ReceivedFilesFolderItem(this));
    }
}
