/*
 * Receives a loaded contact for the controller, keeping its contactsById cache in step with the
 * result.
 */
package com.calmetra.wmc.contacts;

import com.calmetra.wmc.contacts.entities.Contact;

import obfuscated.ContactChangeListener;

class ContactLoadCallback implements ContactChangeListener {

    final ContactsController controller;

    final long contactId;

    ContactLoadCallback(ContactsController controller, long contactId) {
        this.controller = controller;
        this.contactId = contactId;
    }

    @Override
    public void onContactChanged(Contact loadedContact) {
        // A null result drops the cached entry for the requested id and calls the controller's
        // onItemUpdated.
        if (loadedContact == null) {
            // Remove any cached instance
            controller.contactsById.remove(contactId);
            controller.onItemUpdated(contactId);
        } else {
            // Cached under the loaded contact's own id, while the update is posted under the
            // requested id.
            controller.contactsById.put(loadedContact.getContactId(), loadedContact);
            controller.postContactUpdate(contactId, loadedContact);
        }
    }
}
