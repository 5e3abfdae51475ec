/*
 * Passes a cache reload result straight to the cache manager; unlike the initial load callback, it
 * starts no polling and requests no sync.
 */
package com.calmetra.wmc.contacts;

import com.dortatra.wcl.NABAPI;
import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.NABDefinitions;

import java.util.List;

class ReloadContactsCallback implements NABAPI.GetContactsCallback {

    final NabContactsCacheManager owner;

    ReloadContactsCallback(NabContactsCacheManager owner) {
        this.owner = owner;
    }

    @Override
    public void onGetContacts(NABDefinitions.NABError error, List<NABContact> contacts) {
        owner.onContactsLoaded(error, contacts);
    }
}
