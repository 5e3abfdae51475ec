package com.calmetra.wmc.contacts.list.ui;

import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.ContactListConstants.PickerMode;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;

import java.util.List;
import java.util.Set;

import obfuscated.CompleteListener;
import obfuscated.FinishListener;

class ContactsLoadTask implements FinishListener {
    final AbstractContactListAdapter adapter;
    final CompleteListener callback;

    ContactsLoadTask(AbstractContactListAdapter adapter, CompleteListener callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onFinished() {
        // Unregisters first, so a later finish event from ContactManager does not run this load
        // again.
        ContactManager.getInstance().removeChangeListener(this);
        // Add all local contacts to cached contacts
        Set<Contact> unfilteredContacts = ContactManager.getInstance().getAllContacts();
        // The cache gets every contact, including ones the picker mode filters out.
        adapter.addAllContacts(unfilteredContacts);

        // Filters contacts that will appear on the UI
        Set<Contact> filteredContacts = adapter.filterByMode(unfilteredContacts);

        // Contains contact items that will be shown on the list
        List<ContactListItem> listItems = adapter.addContactHeaders(filteredContacts);
        // Separators are added before blacklist entries, which are appended only when managing
        // blocked contacts. The result is posted to the UI thread.
        adapter.addListSeparators(listItems);

        // Add blacklist entries when managing blocked contacts
        if (adapter.fragment.getListData().getSource() == PickerMode.MANAGE_BLOCKED_CONTACTS) {
            adapter.addBlacklistEntries(listItems);
        }
        // Callback on UI thread
        adapter.activity.runOnUiThread(new ContactListUpdateRunnable(this, listItems));
    }
}
