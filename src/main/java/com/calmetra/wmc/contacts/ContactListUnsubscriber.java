/*
 * Unsubscribes the contact list change callback currently stored on the NabContactManager, reached
 * through the listener's publisher and its owner.
 */
package com.calmetra.wmc.contacts;

import com.dortatra.wcl.NABAPI;

class ContactListUnsubscriber implements Runnable {

    final ContactListChangeListener listener;

    ContactListUnsubscriber(ContactListChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NABAPI.unSubscribeEventContactListChanged(listener.publisher.owner.contactListCallback);
    }
}
