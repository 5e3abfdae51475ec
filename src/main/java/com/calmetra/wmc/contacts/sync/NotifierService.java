/*
 * An IntentService that handles each intent on its worker thread. It looks up the contact named by
 * the intent's data URI and requests capabilities for every phone number that has a URI. An
 * unknown contact, a contact with no numbers, or numbers without URIs produce only the log line.
 */
package com.calmetra.wmc.contacts.sync;

import android.app.IntentService;
import android.content.Intent;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

import java.util.List;

/**
 * Handles contact notifications by requesting the capabilities of the contact's phone numbers.
 *
 */
public class NotifierService extends IntentService {

	public NotifierService() {
		super("NotifierService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "NotifierService", "Contact notification received: " + intent);

		Contact contact = ContactManager.getInstance().getContactFromUri(intent.getData());
		if(contact != null){
			List<PhoneNumber> phoneNumbers = contact.getPhoneNumbers();

			// A null or empty number list is skipped in the same way as an unknown contact.
			if(phoneNumbers != null && !phoneNumbers.isEmpty()){
				for(PhoneNumber phoneNumber : phoneNumbers){
					URI uri = phoneNumber.getUri();

					if(uri != null){
						CapabilitiesManager.getInstance().requestCapabilities(uri, null);
					}
				}
			}
		}
	}
}
