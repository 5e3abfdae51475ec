/*
 * Builds the spam folder item, shown only when chat blocking is available, with
 * SpamFolderClickListener handling its use.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.blacklist.BlackListUtils;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * Item for the spam folder
 */
final class SpamFolderSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new CustomItem()
                .setId("setting_spam_folder")
                .setVisible(BlackListUtils.isChatBlockingAvailable())
                .setBehavior(new SpamFolderClickListener(this));
    }
}
