/*
 * Item behavior that opens the import contacts dialog for the hosting activity. It accepts clicks
 * only while the NAB is the contacts source, the opposite condition to JoynEditToggleListener.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.ContactUtils;

import obfuscated.CustomItem;

/**
 * Custom item behavior that shows the import contacts dialog
 */
class NabContactsAction extends CustomItem.CustomItemBehavior {

    final ImportContactsItem parent;

    /**
     * Constructor
     *
     * @param parent the parent setting
     */
    NabContactsAction(ImportContactsItem parent) {
        this.parent = parent;
    }

    @Override
    protected void onCustomBind(final Fragment fragment, BaseAdapter adapter, CustomItem item) {
        ContactUtils.showImportContactsDialog(fragment.getActivity());
    }

    @Override
    public boolean isClickable() {
        // Compared against NAB, so an Android address book source leaves the item unclickable.
        return AppPreferences.getContactsDataSource() == ContactListConstants.AddressBookSource.NAB;
    }

}
