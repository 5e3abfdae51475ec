package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.contacts.ContactListConstants.NameOrder;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;

/**
 * Maps between the stored NameOrder and its position in the list.
 */
class ContactViewModesListener extends ListItem.ListItemBehavior {

    final ContactViewModesItem owner;
    final List items;

    ContactViewModesListener(ContactViewModesItem owner,
                             List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public int getSelectedIndex() {
        NameOrder nameOrder = AppPreferences.getContactsViewMode();
        // Returns -1 when the stored order is not among items.
        return items.indexOf(nameOrder);
    }

    @Override
    public void onItemSelected(Fragment fragment, BaseAdapter adapter, int position) {
        // position indexes items, which lines up with the titles shown.
        AppPreferences.setContactsViewMode((NameOrder) items.get(position));
    }
}
