package com.calmetra.wmc.contacts;

import com.calmetra.wmc.contacts.entities.ContactEntry;

import obfuscated.IdListener;

class ContactUpdateListener implements IdListener {

    final AddressBookListener owner;
    final ContactEntry entity;

    ContactUpdateListener(AddressBookListener owner, ContactEntry entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void onIdSelected(long photoVersion) {
        owner.onPhotoLoaded(entity);
    }
}
