/*
 * Runs once the contact manager reports it has finished, then picks an avatar source chain. When
 * the "Presence" module flag gives server photos priority, presence is asked first. Otherwise the
 * contact's stored photo is tried first, or presence alone when the URI maps to no contact. Each
 * chain ends by calling the stored callback once.
 */
package com.calmetra.wmc.notifications;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.presence.PresenceManager;
import com.calmetra.wmc.utils.ContactUtils;

import obfuscated.AppModuleManager;
import obfuscated.FinishListener;

final class ContactAvatarFetcher implements FinishListener {
	final URI uri;
	final AvatarLoader.AvatarCallback callback;

	ContactAvatarFetcher(URI uri, AvatarLoader.AvatarCallback callback) {
		this.uri = uri;
		this.callback = callback;
	}

	@Override
	public void onFinished() {
		// Unregisters first, so later contact changes do not start this lookup again.
		ContactManager.getInstance().removeChangeListener(this);
		Contact contact = ContactUtils.getContactByUri(this.uri);
		if (AppModuleManager.getInstance().getBooleanArgument("Presence", "contact_photo_from_server_is_prioritary")) {
			// The contact may be null here; PresenceAvatarHandler deals with that case.
			PresenceManager.getInstance().loadAvatar(this.uri, new PresenceAvatarHandler(this, contact));
		} else {
			if (contact != null) {
				ContactManager.getInstance().requestContactPhoto(contact.getContactId(), true, new ContactPhotoCallback(this, contact));
			} else {
				PresenceManager.getInstance().loadAvatar(this.uri, new AvatarFallbackCallback(this));
			}
		}
	}
}
