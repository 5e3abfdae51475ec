/*
 * Last step of the contact-first chain, after the stored photo had no bitmap: passes the presence
 * bitmap, or null, to the original callback together with the contact found earlier.
 */
package com.calmetra.wmc.notifications;

import android.graphics.Bitmap;

import com.calmetra.wmc.presence.PresenceManagerImpl;

class PresenceFallbackCallback implements PresenceManagerImpl.AvatarCallback {
	final ContactPhotoCallback contactHandler;

	PresenceFallbackCallback(ContactPhotoCallback contactHandler) {
		this.contactHandler = contactHandler;
	}

	@Override
	public void onAvatarLoaded(Bitmap avatarBitmap) {
		if (avatarBitmap != null) {
			this.contactHandler.fetcher.callback.onAvatarLoaded(this.contactHandler.contact, avatarBitmap);
		} else {
			this.contactHandler.fetcher.callback.onAvatarLoaded(this.contactHandler.contact, null);
		}
	}
}
