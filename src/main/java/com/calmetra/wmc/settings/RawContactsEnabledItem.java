package com.calmetra.wmc.settings;

import com.calmetra.wmc.contacts.ContactListConstants.FilterType;

import obfuscated.AppModuleManager;
import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * Toggle for raw contacts, hidden when the Contacts module turns the mode off.
 */
final class RawContactsEnabledItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        String disabledMode = FilterType.DISABLED.name();
        String rawContactsMode = AppModuleManager.getInstance().getArgument("Contacts", "raw_contacts_mode");
        // Hidden only when the argument equals the DISABLED name exactly; a null argument leaves
        // it visible.
        boolean visible = !disabledMode.equals(rawContactsMode);

        return new ToggleItem()
                .setId("setting_raw_contacts_enabled")
                .setVisible(visible)
                .setBehavior(new RawContactsEnabledListener(this));
    }
}
