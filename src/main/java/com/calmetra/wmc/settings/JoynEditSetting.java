/*
 * Builds the Joyn edit screen toggle, visible only when the edit screen is available, with
 * JoynEditToggleListener holding its state.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.contacts.ContactsCompat;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * Toggles Joyn Edit option
 */
final class JoynEditSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        return new ToggleItem()
                .setId("setting_use_joyn_edit_screen")
                .setVisible(ContactsCompat.isEditScreenAvailable())
                .setBehavior(new JoynEditToggleListener(this));
    }
}
