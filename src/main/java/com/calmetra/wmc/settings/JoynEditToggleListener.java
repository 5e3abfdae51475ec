/*
 * Backs the Joyn edit screen toggle with a stored preference, read for the checked state and
 * written on toggle. The toggle is clickable only while the Android address book is the contacts
 * source.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

/**
 * The associated class for {@link JoynEditSetting}.
 */
class JoynEditToggleListener extends ToggleItem.ToggleSettingCallback {

    final JoynEditSetting owner;

    JoynEditToggleListener(JoynEditSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onToggle(final Fragment fragment, final BaseAdapter adapter, boolean isChecked) {
        // Only the preference changes; the adapter is not redrawn here.
        AppPreferences.setJoynEditScreenEnabled(isChecked);
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isJoynEditScreenEnabled();
    }

    @Override
    public boolean isClickable() {
        // Only applies when the Android address book is the contacts source
        return AppPreferences.getContactsDataSource() == ContactListConstants.AddressBookSource.ANDROID;
    }
}
