/*
 * Looks up the contact for one reference through the owner's photo tracker and stores its hash
 * code in the owner's hash map under that reference; a null lookup leaves the map unchanged.
 */
package com.calmetra.wmc.contacts;

import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactReference;

class ContactHashUpdater implements Runnable {

    final AddressBookListener owner;
    final ContactReference entity;

    ContactHashUpdater(AddressBookListener owner, ContactReference entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void run() {
        Contact contact = owner.photoTracker.getContactByLookup(entity.getId(), entity.getLookupKey());
        if (contact != null) {
            owner.contactHashes.put(entity, contact.hashCode());
        }
    }
}
