/*
 * Runs when the contact manager reports that it has finished. It unregisters itself, gathers the
 * URI of every stored phone number into a set, and hands that set to the capability library as the
 * pooling list.
 */
package com.calmetra.wmc.capabilities;

import com.dortatra.wcl.CapabilityAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

import java.util.HashSet;
import java.util.Set;

import obfuscated.FinishListener;

/**
 * This class notifies the core about the numbers included on the pooling list.
 */
class PoolingListUpdater implements FinishListener {

    final CapabilitiesManagerImpl manager;

    PoolingListUpdater(CapabilitiesManagerImpl manager) {
        this.manager = manager;
    }

    /**
     * The listener removes itself first, so later finish events do not send the list again.
     */
    @Override
    public void onFinished() {

        // unbind contact manager finished listener
        ContactManager.getInstance().removeChangeListener(this);

        // URIs that compare equal are sent only once, even when several phone numbers share them.
        final Set<URI> numbers = new HashSet<URI>();
        for (PhoneNumber phoneNumber : ContactManager.getInstance().getAllPhoneNumbers()) {
            numbers.add(phoneNumber.getUri());
        }

        ReportManagerAPI.debug("CapabilitiesManager", "request start pooling list");

        CapabilityAPI.setPoolingList(numbers);
    }
}
