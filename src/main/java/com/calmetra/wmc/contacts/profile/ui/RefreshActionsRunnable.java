/*
 * Tells the fragment's actions adapter to refresh; that adapter is not null-checked, so it must
 * exist when this runs.
 */
package com.calmetra.wmc.contacts.profile.ui;

class RefreshActionsRunnable implements Runnable {
	final ContactProfileBase fragment;
	@Override
	public void run() {
		fragment.mActionsAdapter.refresh();
	}
	
	RefreshActionsRunnable(ContactProfileBase fragment) {
		this.fragment = fragment;
	}
}
