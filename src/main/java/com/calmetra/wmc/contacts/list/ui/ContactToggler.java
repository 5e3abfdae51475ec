/*
 * Runnable that flips one contact in the pager fragment's selected contacts, enforcing the
 * selection limit on add, then notifies the list and refreshes the action bar title.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.RepeatSafeToast;
import com.calmetra.wmc.contacts.entities.Contact;

/**
 * Class for toggle the contact
 */
class ContactToggler implements Runnable {

    final ContactsListPagerFragment fragment;
    final Contact contact;

    ContactToggler(ContactsListPagerFragment fragment, Contact contact) {
        this.fragment = fragment;
        this.contact = contact;
    }

    @Override
    public void run() {
        boolean isSelected = fragment.isSelected(contact);

        if (isSelected) {
            fragment.mContactsSelected.remove(contact);
        } else {
            // Check if max limit was reached
            boolean addable = fragment.mData.getSectionPosition() == -1 || fragment.mData.getSectionPosition()
                    > fragment.mContactsSelected.size();
            // getSectionPosition serves as the maximum count, and -1 means no limit. Example: a
            // limit of 3 with 3 selected gives 3 > 3, which is false, so a toast is shown and
            // nothing else changes.
            if (!addable) {
                RepeatSafeToast.show(fragment.getActivity(),
                        fragment.getString(R.string.contacts_max_number_reached),
                        Toast.LENGTH_SHORT);
                return;
            }
            // Add to selected list
            fragment.mContactsSelected.add(contact);

            // Clear the search
            fragment.clearSearchFilter();
        }

        // Notify the contact list
        fragment.notifyContactsSelectionChanged();

        // Update the ActionBar title
        fragment.refreshNavigationActionBarForContacts();
    }
}
