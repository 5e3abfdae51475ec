/*
 * Contact listener that collects loaded contacts into a set supplied by the caller, skipping null
 * contacts and contacts without phone numbers.
 */
package com.calmetra.wmc.contacts.list.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.Set;

import obfuscated.ContactChangeListener;

/**
 * Adds each loaded contact that has phone numbers to the selected set
 */
class SelectedContactsLoader implements ContactChangeListener {

    final ContactsListPagerFragment fragment;
    final boolean selectAll;
    /**
     * Raw set filled in place, so the caller holding the same reference sees each addition as
     * contacts arrive.
     */
    final Set selectedSet;

    SelectedContactsLoader(ContactsListPagerFragment fragment, boolean selectAll,
            Set selectedSet) {
        this.fragment = fragment;
        this.selectAll = selectAll;
        this.selectedSet = selectedSet;
    }

    @Override
    public void onContactChanged(Contact contact) {
        ReportManagerAPI.debug(fragment.TAG,
                "refreshSelectedContacts() onContactLoaded()");
        if (contact != null && contact.getPhoneNumberCount() > 0) {
            // With selectAll false, every contact with numbers is added; with it true, only those
            // with no capable number are. Example: a contact with two numbers, one capable, is
            // added only when selectAll is false.
            if (!selectAll || !ContactUtils.hasCapableNumber(contact)) {
                selectedSet.add(contact);
            }
        }
    }
}
