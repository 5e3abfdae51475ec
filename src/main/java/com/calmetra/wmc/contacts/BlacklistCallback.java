/*
 * Refreshes a contact in the controller after a blacklist operation finishes, carrying the contact
 * that the operation was started for.
 */
package com.calmetra.wmc.contacts;

import com.dortatra.wcl.BlacklistAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.contacts.entities.Contact;

class BlacklistCallback implements BlacklistAPI.BlacklistOperationCallback {

    final ContactsController controller;

    final Contact contact;

    BlacklistCallback(ContactsController controller, Contact contact) {
        this.controller = controller;
        this.contact = contact;
    }

    @Override
    public void onBlacklistOperation(URI contactUri, boolean success, long operationId, long callbackId) {
        // Failed operations post nothing, so the shown contact keeps its previous state.
        if (success) {
            controller.postContactUpdate(contact.getContactId(), contact);
        }
    }
}
