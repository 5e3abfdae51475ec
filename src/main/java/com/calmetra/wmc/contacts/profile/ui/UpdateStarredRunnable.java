/*
 * Sets the star button's selected state from the contact's starred flag, which
 * ToggleStarredCallback flips before posting this to the UI thread.
 */
package com.calmetra.wmc.contacts.profile.ui;

class UpdateStarredRunnable implements Runnable {
	final ToggleStarredCallback callback;
	@Override
	public void run() {
		callback.fragment.mBtStarred.setSelected(callback.fragment.mContact.isStarred());
	}
	
	UpdateStarredRunnable(ToggleStarredCallback callback) {
		this.callback = callback;
	}
}
