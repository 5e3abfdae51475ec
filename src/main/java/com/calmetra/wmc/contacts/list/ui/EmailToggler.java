package com.calmetra.wmc.contacts.list.ui;

import com.calmetra.wmc.contacts.entities.Email;

/**
 * Class for toggle email selection
 */
class EmailToggler implements Runnable {

    final ContactsListPagerFragment fragment;
    final Email email;

    EmailToggler(ContactsListPagerFragment fragment, Email email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void run() {
        boolean isSelected = fragment.isSelected(email);

        // E-mails have no max-selection limit, unlike numbers and contacts. The list is notified
        // before the title refresh.
        if (isSelected) {
            fragment.mEmailsSelected.remove(email);
        } else {
            // Add to selected list
            fragment.mEmailsSelected.add(email);

            // Clear the search
            fragment.clearSearchFilter();
        }

        // Notify the contact list
        fragment.notifyContactsSelectionChanged();

        // Update the ActionBar title
        fragment.refreshNavigationActionBarForEmails();
    }
}
