/*
 * Sets or clears the starred flag of one contact on a worker thread. On success it stops any
 * running cache load, refreshes subscribers and reports the requested state with true. On failure
 * it reports the opposite state with false, and a null callback is skipped.
 */
package com.calmetra.wmc.contacts;

import obfuscated.StateListener;

class ContactUpdateTask implements Runnable {

	final long contactId;
	final boolean syncEnabled;
	final String accountName;
	final StateListener callback;
	final ContactManagerImpl owner;

	ContactUpdateTask(ContactManagerImpl owner, boolean enabled, long contactId, final String accountName, StateListener callback) {
		this.owner = owner;
		this.syncEnabled = enabled;
		this.contactId = contactId;
		this.accountName = accountName;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (owner.contactStore.setContactStarred(syncEnabled, contactId, accountName)) {
			if (owner.contactCache.isLoading()) {
				owner.contactCache.cancelLoading();
			}
			owner.contactUpdater.refresh();
			if (callback != null) {
				callback.onStateChanged(syncEnabled, true);
			}
		} else {
			if (callback != null) {
				// For example, if enabling fails, the callback gets (false, false).
				callback.onStateChanged(!syncEnabled, false);
			}
		}
	}

}
