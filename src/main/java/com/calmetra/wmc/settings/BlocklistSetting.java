/*
 * Builds the blocklist item, shown only when blocking is available, with BlocklistClickListener
 * handling its use.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.blacklist.BlackListUtils;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * Item that opens the blocklist
 */
final class BlocklistSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Visibility is read once, when the item is created.
        return new CustomItem()
                .setId("setting_blocklist")
                .setVisible(BlackListUtils.isBlockingAvailable())
                .setBehavior(new BlocklistClickListener(this));
    }
}
