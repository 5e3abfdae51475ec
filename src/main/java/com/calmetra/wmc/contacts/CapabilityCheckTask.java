/*
 * Refreshes the capabilities of one URI and then lets the controller handle the matching phone
 * number.
 */
package com.calmetra.wmc.contacts;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

class CapabilityCheckTask implements Runnable {

    final ContactsController controller;

    final URI uri;
    final PhoneNumber phoneNumber;

    CapabilityCheckTask(ContactsController controller, URI uri, PhoneNumber phoneNumber) {
        this.controller = controller;
        this.uri = uri;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        // The refresh call comes first, so the controller handles the number only after it
        // returns.
        CapabilitiesManager.getInstance().refreshCapabilities(uri, true);
        controller.handlePhoneNumber(phoneNumber);
    }
}
