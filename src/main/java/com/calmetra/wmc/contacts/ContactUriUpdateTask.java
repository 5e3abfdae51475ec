/*
 * Sets one contact's ringtone to the given URI on a worker thread. A successful write stops a
 * running cache load but does not refresh subscribers. The callback, when set, is called in both
 * outcomes and gets no success flag.
 */
package com.calmetra.wmc.contacts;

import android.net.Uri;

import obfuscated.SoundChangeCallback;

class ContactUriUpdateTask implements Runnable {

	final Uri uri;
	final long contactId;
	final String accountName;
	final SoundChangeCallback callback;
	final ContactManagerImpl owner;

	ContactUriUpdateTask(ContactManagerImpl owner, Uri uri, long contactId, final String accountName, SoundChangeCallback callback) {
		this.owner = owner;
		this.uri = uri;
		this.contactId = contactId;
		this.accountName = accountName;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (owner.contactStore.setContactRingtone(uri, contactId, accountName)) {
			if (owner.contactCache.isLoading()) {
				owner.contactCache.cancelLoading();
			}
			if (callback != null)
				callback.onSoundChanged();
		} else {
			if (callback != null) {
				callback.onSoundChanged();
			}
		}
	}

}
