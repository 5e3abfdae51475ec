/*
 * Receives the first full contact list from the NAB and hands it to the cache manager. It then
 * starts capability polling and requests a NAB contact list sync.
 */
package com.calmetra.wmc.contacts;

import com.dortatra.wcl.NABAPI;
import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.NABDefinitions;
import com.calmetra.wmc.capabilities.CapabilitiesManager;

import java.util.List;

class InitialContactsCallback implements NABAPI.GetContactsCallback {

    final NabContactsCacheManager owner;

    InitialContactsCallback(NabContactsCacheManager owner) {
        this.owner = owner;
    }

    @Override
    public void onGetContacts(NABDefinitions.NABError error, List<NABContact> contacts) {
        owner.onContactsLoaded(error, contacts);
        CapabilitiesManager.getInstance().startPolling();
        // This runs even when the load reported an error, since onContactsLoaded only logs errors.
        NABAPI.syncContactList(true);
    }
}
