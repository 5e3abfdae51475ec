package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.ContactListConstants.AddressBookSource;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;

/**
 * Maps between the stored AddressBookSource and its list position, and rebuilds contact state on
 * change.
 */
class ContactsSourceListener extends ListItem.ListItemBehavior {

    final ContactsSourceItem owner;
    final List items;

    ContactsSourceListener(ContactsSourceItem owner,
                           List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public int getSelectedIndex() {
        AddressBookSource contactsDataSource = AppPreferences.getContactsDataSource();
        // Returns -1 when the stored source is not among items.
        return items.indexOf(contactsDataSource);
    }

    @Override
    public void onItemSelected(Fragment fragment, BaseAdapter adapter, int position) {
        AddressBookSource addressBookSource = (AddressBookSource) items.get(position);
        AppPreferences.setContactsDataSource(addressBookSource);

        // The contact manager is bound to the source, so drop it and refresh the list
        ContactManager.invalidateInstance();

        // The refresh also re-evaluates the raw contacts toggle, which is enabled only for the
        // ANDROID source.
        SettingsBindings.refreshAdapterOnUi(fragment, adapter);
    }
}
