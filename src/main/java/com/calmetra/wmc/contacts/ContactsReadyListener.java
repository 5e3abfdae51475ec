/*
 * Finish listener that removes itself from the owner's callbacks when done, then notifies general
 * listeners, checks for updated contacts and starts capability polling.
 */
package com.calmetra.wmc.contacts;

import com.calmetra.wmc.capabilities.CapabilitiesManager;

import obfuscated.FinishListener;

class ContactsReadyListener implements FinishListener {

    final AddressBookListener owner;

    ContactsReadyListener(AddressBookListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished() {
        owner.callbacks.removeListener(this);
        owner.notifyGeneralListeners();
        owner.checkContactsUpdated();
        CapabilitiesManager.getInstance().startPolling();
    }
}
