/*
 * When the fragment has a contact, converts its phone numbers to URIs with ChatUtils and asks the
 * shared CapabilitiesManager for each one's capabilities, passing null as the second argument.
 * With no contact it does nothing.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.chats.ChatUtils;

import java.util.List;

class FetchCapabilitiesRunnable implements Runnable {
	final ContactProfileBase fragment;
        @Override
        public void run() {
            if (fragment.mContact != null) {
                List<URI> numbers = ChatUtils.phoneNumbersToUris(fragment.mContact
                        .getPhoneNumbers());
                for (URI number : numbers) {
                    ReportManagerAPI.debug(fragment.TAG, "fetch caps for number: " + number);
                    CapabilitiesManager.getInstance().requestCapabilities(number, null);
                }
            }
        }
	
	FetchCapabilitiesRunnable(ContactProfileBase fragment) {
		this.fragment = fragment;
	}
}
