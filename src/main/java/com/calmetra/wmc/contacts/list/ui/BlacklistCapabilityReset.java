/*
 * Callback that PhoneNumberToggler hands to the blocked-number dialog. It refreshes capabilities
 * for the number's URI with the flag set to true, then toggles that same number in the pager
 * fragment.
 */
package com.calmetra.wmc.contacts.list.ui;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.CapabilitiesManager;

/**
 * Class for run capabilities reset on blacklisted number
 */
class BlacklistCapabilityReset implements Runnable {

    final PhoneNumberToggler owner;
    final URI uri;

    BlacklistCapabilityReset(PhoneNumberToggler owner, URI uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void run() {
        CapabilitiesManager.getInstance()
                .refreshCapabilities(uri, true);
        owner.fragment.toggleSelected(owner.number);
    }
}
