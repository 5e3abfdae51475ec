/*
 * Relays a finished photo load to the owner's listeners, using the contact id captured at
 * construction.
 */
package com.calmetra.wmc.contacts;

import obfuscated.IdListener;

class ContactPhotoCallback implements IdListener {
    final NABAddressBookListener owner;
    final int contactId;
    
    ContactPhotoCallback(NABAddressBookListener owner, int contactId) {
        this.owner = owner;
        this.contactId = contactId;
    }
    
    @Override
    public void onIdSelected(long id) {
        owner.notifyPhotoUpdated(contactId);
    }
}
