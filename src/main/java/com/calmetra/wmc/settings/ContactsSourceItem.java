package com.calmetra.wmc.settings;

import android.content.res.Resources;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.contacts.ContactListConstants.AddressBookSource;

import java.util.ArrayList;
import java.util.List;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

/**
 * List setting choosing where the address book is read from.
 */
final class ContactsSourceItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        Resources resources = WmcApplication.getContext().getResources();
        // Titles are picked by AddressBookSource ordinal, so this array needs one entry per
        // constant in declaration order; a shorter array throws.
        String[] contactSourceVisualOrdering = resources.getStringArray(R.array.setting_contacts_sources);

        List<AddressBookSource> items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // items and titles stay index-aligned for the listener.
        for (AddressBookSource addressBookSource : AddressBookSource.values()) {
            items.add(addressBookSource);
            titles.add(contactSourceVisualOrdering[addressBookSource.ordinal()]);
        }

        return new ListItem()
                .setId("setting_contacts_source")
                .setOptions(titles)
                .setBehavior(new ContactsSourceListener(this, items));
    }
}
