/*
 * Updates the fragment's locker visibility, then the block or unblock button text, in that order.
 */
package com.calmetra.wmc.contacts.profile.ui;

class UpdateLockerRunnable implements Runnable {
	final ContactProfileBase fragment;
	@Override
	public void run() {
		fragment.setLockerVisibility();
		fragment.setBlockUnblockButtonText();
	}
	
	UpdateLockerRunnable(ContactProfileBase fragment) {
		this.fragment = fragment;
	}
}
