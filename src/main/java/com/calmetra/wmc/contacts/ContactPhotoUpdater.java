/*
 * Runnable that tells the controller's host to set one contact's photos; the controller posts it
 * to the activity's UI thread.
 */
package com.calmetra.wmc.contacts;

/**
 * Updates the contact photos on the host.
 */
class ContactPhotoUpdater implements Runnable{

    final ContactsController controller;
    final long contactId;

    ContactPhotoUpdater(ContactsController controller,long contactId){
        this.controller = controller;
        this.contactId = contactId;
    }

    @Override
    public void run() {
        controller.host.setContactPhotos(contactId);
    }
}
