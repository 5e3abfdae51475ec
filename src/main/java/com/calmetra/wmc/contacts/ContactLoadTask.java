/*
 * Loads one contact from the store on a worker thread, puts it in the cache under the requested
 * id, then hands it to the callback on that same thread. The cache and the callback both get
 * whatever the store returned.
 */
package com.calmetra.wmc.contacts;

import com.calmetra.wmc.contacts.entities.Contact;

import obfuscated.ContactChangeListener;

class ContactLoadTask implements Runnable {

	final long contactId;
	final String accountName;
	final ContactChangeListener callback;
	final ContactManagerImpl owner;

	ContactLoadTask(ContactManagerImpl owner, long contactId, final String accountName, final ContactChangeListener callback) {
		this.owner = owner;
		this.contactId = contactId;
		this.accountName = accountName;
		this.callback = callback;
	}

	@Override
	public void run() {
		Contact c = owner.contactStore.getContactByLookup(contactId, accountName);
		owner.contactCache.putContact(contactId, c);
		callback.onContactChanged(c);
	}

}
