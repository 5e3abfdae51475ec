/*
 * Handles the result of retrieving one contact from the NAB. On any error the listener receives
 * null. Otherwise it receives a Contact built from the NAB entry, and then the owner updates that
 * contact's photo.
 */
package com.calmetra.wmc.contacts;

import com.dortatra.wcl.NABAPI;
import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.NABDefinitions;
import com.calmetra.wmc.contacts.entities.Contact;

import obfuscated.ContactChangeListener;

class ContactRetrieveCallback implements NABAPI.GetContactCallback {

    final NabContactManager owner;
    final ContactChangeListener callback;
    final long contactId;

    ContactRetrieveCallback(NabContactManager owner, ContactChangeListener callback, long contactId) {
        this.owner = owner;
        this.callback = callback;
        this.contactId = contactId;
    }

    @Override
    public void onGetContact(NABDefinitions.NABError nabError, NABContact nabContact) {
        if (nabError != NABDefinitions.NABError.ERROR_NONE) {
            callback.onContactChanged(null);
        } else {
            callback.onContactChanged(new Contact(nabContact));
            // contactId is the raw id the request was made with, not an id read back from the NAB
            // entry.
            owner.onContactLoaded(contactId, nabContact);
        }
    }
}
