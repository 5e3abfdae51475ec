/*
 * Forwards a photo id event to the owner as a change notice for the stored contact reference; the
 * photo version it receives is ignored.
 */
package com.calmetra.wmc.contacts;

import com.calmetra.wmc.contacts.entities.ContactReference;

import obfuscated.IdListener;

class ContactUpdateListener implements IdListener {

    final AddressBookListener owner;
    final ContactReference entity;

    ContactUpdateListener(AddressBookListener owner, ContactReference entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void onIdSelected(long photoVersion) {
        owner.notifyContactChanged(entity);
    }
}
