/*
 * Last step of the lookup when the URI matched no contact: passes the presence bitmap, or null
 * when presence found none, to the original callback with a null contact.
 */
package com.calmetra.wmc.notifications;

import android.graphics.Bitmap;

import com.calmetra.wmc.presence.PresenceManagerImpl;

class AvatarFallbackCallback implements PresenceManagerImpl.AvatarCallback {
	final ContactAvatarFetcher fetcher;

	AvatarFallbackCallback(ContactAvatarFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public void onAvatarLoaded(Bitmap avatarBitmap) {
		if (avatarBitmap != null) {
			this.fetcher.callback.onAvatarLoaded(null, avatarBitmap);
		} else {
			this.fetcher.callback.onAvatarLoaded(null, null);
		}
	}
}
