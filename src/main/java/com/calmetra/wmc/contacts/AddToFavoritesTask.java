/*
 * Stars the listed contacts on a worker thread; only when the store reports success does it stop
 * any running cache load and refresh subscribers.
 */
package com.calmetra.wmc.contacts;

import java.util.List;

class AddToFavoritesTask implements Runnable {

	final List contactIds;
	final ContactManagerImpl owner;

	AddToFavoritesTask(ContactManagerImpl owner, List contacts) {
		this.owner = owner;
		this.contactIds = contacts;
	}

	@Override
	public void run() {
		if (owner.contactStore.setContactsStarred(contactIds)) {
			if (owner.contactCache.isLoading()) {
				owner.contactCache.cancelLoading();
			}
			owner.contactUpdater.refresh();
		}
	}

}
