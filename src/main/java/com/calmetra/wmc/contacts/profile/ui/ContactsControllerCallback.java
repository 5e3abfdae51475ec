/*
 * When the contact's sound changes, passes the fragment's current contact object to the contacts
 * controller's updateContact.
 */
package com.calmetra.wmc.contacts.profile.ui;

import obfuscated.SoundChangeCallback;

class ContactsControllerCallback implements SoundChangeCallback {
    final ContactProfileBase fragment;
	@Override
	public void onSoundChanged() {
		fragment.mContactsController.updateContact(fragment.mContact);
	}
	
	ContactsControllerCallback(ContactProfileBase fragment) {
		this.fragment = fragment;
	}
}
