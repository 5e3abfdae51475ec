/*
 * Runs after a cache reload started by the owner's checkNumberUpdates. It unregisters itself,
 * notifies general and then per-contact listeners, and restarts capability polling.
 */
package com.calmetra.wmc.contacts;

import com.calmetra.wmc.capabilities.CapabilitiesManager;

import obfuscated.FinishListener;

class ContactsReloadListener implements FinishListener {
    final NABAddressBookListener owner;

    ContactsReloadListener(NABAddressBookListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished() {
        owner.contactsApi.removeListener(this);
        owner.notifyGeneralListeners();
        owner.notifyPendingChanges();
        CapabilitiesManager.getInstance().startPolling();
    }
}
