/*
 * Passes a loaded contact to the host so it can redraw it, packaged as a Runnable for the
 * controller to run later.
 */
package com.calmetra.wmc.contacts;

import com.calmetra.wmc.contacts.entities.Contact;

class ContactRefreshTask implements Runnable {

    final ContactsController controller;

    final Contact contact;

    ContactRefreshTask(ContactsController controller, Contact loadedContact) {
        this.controller = controller;
        contact = loadedContact;
    }

    @Override
    public void run() {
        controller.host.refreshContact(contact);
    }
}
