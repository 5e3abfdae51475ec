/*
 * Last step of the presence-first chain, after presence gave no bitmap: passes the contact's
 * stored photo bitmap, or null when there is no photo or it has no bitmap, to the original
 * callback with the contact.
 */
package com.calmetra.wmc.notifications;

import android.graphics.Bitmap;

import com.calmetra.wmc.contacts.entities.ContactPhoto;

import obfuscated.ContactSelectListener;

class ContactAvatarResultHandler implements ContactSelectListener {
	final PresenceAvatarHandler presenceHandler;

	ContactAvatarResultHandler(PresenceAvatarHandler presenceHandler) {
		this.presenceHandler = presenceHandler;
	}

	@Override
	public void onContactSelected(ContactPhoto contactPhoto, long contactId) {
		Bitmap result = contactPhoto != null && contactPhoto.getBitmap() != null ? contactPhoto.getBitmap() : null;
		this.presenceHandler.fetcher.callback.onAvatarLoaded(this.presenceHandler.contact, result);
	}
}
