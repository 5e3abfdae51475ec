/*
 * UI-thread step that redraws the action bar for the contact whose starred flag was just updated.
 */
package com.calmetra.wmc.chats.ui;

class ContactUpdateRunnable implements Runnable {

    final ContactUpdateCallback owner;

    ContactUpdateRunnable(ContactUpdateCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.chatFragment.updateActionBarContact(owner.owner.contact);
    }
}
