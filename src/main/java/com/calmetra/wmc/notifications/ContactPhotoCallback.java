/*
 * Handles the stored photo in the contact-first chain: a photo with a bitmap goes straight to the
 * original callback, otherwise presence is asked next.
 */
package com.calmetra.wmc.notifications;

import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactPhoto;
import com.calmetra.wmc.presence.PresenceManager;

import obfuscated.ContactSelectListener;

class ContactPhotoCallback implements ContactSelectListener {
	final ContactAvatarFetcher fetcher;
	final Contact contact;

	ContactPhotoCallback(ContactAvatarFetcher fetcher, Contact contact) {
		this.fetcher = fetcher;
		this.contact = contact;
	}

	@Override
	public void onContactSelected(ContactPhoto contactPhoto, long contactId) {
		if (contactPhoto != null && contactPhoto.getBitmap() != null) {
			this.fetcher.callback.onAvatarLoaded(this.contact, contactPhoto.getBitmap());
		} else {
			// The contact is passed along so the callback still receives it even if presence also
			// finds nothing.
			PresenceManager.getInstance().loadAvatar(this.fetcher.uri, new PresenceFallbackCallback(this));
		}
	}
}
