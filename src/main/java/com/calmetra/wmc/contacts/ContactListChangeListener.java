/*
 * Reacts to a NAB contact list change by reloading the contact cache, then unsubscribes this
 * callback from further change events on a new thread.
 */
package com.calmetra.wmc.contacts;

import com.dortatra.wcl.NABAPI;
import com.dortatra.wcl.NABContact;

import java.util.List;

class ContactListChangeListener implements NABAPI.EventContactListChangedCallback {

    final ContactListPublisher publisher;

    ContactListChangeListener(ContactListPublisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void onEventContactListChanged(List<NABContact> contacts) {
        ContactManager.getInstance().clearCache();
        new Thread(new ContactListUnsubscriber(this)).start();
    }
}
