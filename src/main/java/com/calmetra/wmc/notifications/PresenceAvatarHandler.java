/*
 * Handles the presence avatar in the presence-first chain: a bitmap goes to the original callback
 * with the contact; with no bitmap and no contact the callback gets two nulls; otherwise the
 * contact's stored photo is requested next.
 */
package com.calmetra.wmc.notifications;

import android.graphics.Bitmap;

import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.presence.PresenceManagerImpl;

class PresenceAvatarHandler implements PresenceManagerImpl.AvatarCallback {
	final ContactAvatarFetcher fetcher;
	final Contact contact;

	PresenceAvatarHandler(ContactAvatarFetcher fetcher, Contact contact) {
		this.fetcher = fetcher;
		this.contact = contact;
	}

	@Override
	public void onAvatarLoaded(Bitmap avatarBitmap) {
		if (avatarBitmap != null) {
			this.fetcher.callback.onAvatarLoaded(this.contact, avatarBitmap);
		} else if (this.contact == null) {
			this.fetcher.callback.onAvatarLoaded(null, null);
		} else {
			ContactManager.getInstance().requestContactPhoto(this.contact.getContactId(), true, new ContactAvatarResultHandler(this));
		}
	}
}
