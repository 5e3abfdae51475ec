package com.calmetra.wmc.contacts;

import com.calmetra.wmc.contacts.entities.Contact2;

import obfuscated.IdListener;

class ContactUpdateListener implements IdListener {

    final AddressBookListener owner;
    final Contact2 entity;

    ContactUpdateListener(AddressBookListener owner, Contact2 entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void onIdSelected(long photoVersion) {
        owner.notifyContactChanged(entity);
    }
}
