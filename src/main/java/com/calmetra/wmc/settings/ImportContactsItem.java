package com.calmetra.wmc.settings;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * Custom item that hands its action to NabContactsAction.
 */
final class ImportContactsItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new CustomItem()
                .setId("setting_import_contacts")
                .setBehavior(new NabContactsAction(this));
    }
}
