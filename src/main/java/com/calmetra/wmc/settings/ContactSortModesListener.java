package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.contacts.ContactListConstants.NameField;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;

/**
 * Maps between the stored NameField and its position in the list.
 */
class ContactSortModesListener extends ListItem.ListItemBehavior {

    final ContactSortModesItem owner;
    final List items;

    ContactSortModesListener(ContactSortModesItem owner,
                             List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public int getSelectedIndex() {
        NameField nameField = AppPreferences.getContactsSortMode();
        // Returns -1 when the stored mode is not among items.
        return items.indexOf(nameField);
    }

    @Override
    public void onItemSelected(Fragment fragment, BaseAdapter adapter, int position) {
        // position indexes items, which has the same order as the titles shown.
        AppPreferences.setContactsSortMode((NameField) items.get(position));
    }
}
