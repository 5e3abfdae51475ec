/*
 * Builds the "share_on_facebook" settings item, enabled when CapabilityFlags reports file transfer
 * enabled at creation time, with ShareOnFacebookItemAction as its behavior.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

final class ShareOnFacebookItemFactory implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new CustomItem()
                .setId("share_on_facebook")
                .setEnabled(CapabilityFlags.isFileTransferEnabled())
                .setBehavior(new ShareOnFacebookItemAction(this));
    }
}
