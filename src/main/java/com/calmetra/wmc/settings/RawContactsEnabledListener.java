package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.ContactListConstants.AddressBookSource;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

/**
 * Toggle callback backed by the raw contacts preference.
 */
class RawContactsEnabledListener extends ToggleItem.ToggleSettingCallback {

    final RawContactsEnabledItem owner;

    RawContactsEnabledListener(RawContactsEnabledItem owner) {
        this.owner = owner;
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isRawContactsEnabled();
    }

    @Override
    public boolean isEnabled() {
        // Editable only while contacts come from the Android address book.
        AddressBookSource addressBookSource = AppPreferences.getContactsDataSource();
        return addressBookSource == AddressBookSource.ANDROID;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter adapter, boolean state) {
        AppPreferences.setRawContactsEnabled(state);
        // Contacts are reloaded straight after storing the flag so the list reflects the new
        // choice.
        ContactManager.getInstance().refreshContacts();
    }
}
