/*
 * Rebuilds the action bar by calling addActionbar with false, then requests a layout on it if one
 * now exists.
 */
package com.calmetra.wmc.contacts.profile.ui;

class ReloadActionbarRunnable implements Runnable {
	final ContactProfileFragment fragment;
	@Override
	public void run() {
		fragment.addActionbar(false);
        if (fragment.mActionbar != null) {
            fragment.mActionbar.requestLayout();
        }
	}
	
	ReloadActionbarRunnable(ContactProfileFragment fragment) {
		this.fragment = fragment;
	}
}
