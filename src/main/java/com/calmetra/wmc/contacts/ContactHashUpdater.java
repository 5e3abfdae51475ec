package com.calmetra.wmc.contacts;

import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactEntry;

class ContactHashUpdater implements Runnable {

    final AddressBookListener owner;
    final ContactEntry entity;

    ContactHashUpdater(AddressBookListener owner, ContactEntry entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void run() {
        // If no contact matches the id and lookup key, the stored hash for the entry is left
        // unchanged.
        Contact contact = owner.photoTracker.getContact(entity.getId(), entity.getLookupKey());
        if (contact != null) {
            owner.contactHashes.put(entity, contact.hashCode());
        }
    }
}
