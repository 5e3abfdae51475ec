/*
 * Runnable run on a capabilities update that logs the update and rebuilds the fragment's action
 * bar actions by calling addActionbar with true.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.dortatra.wcl.ReportManagerAPI;

class AddActionbarRunnable implements Runnable {
	final ContactProfileFragment fragment;
	@Override
	public void run() {
	    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, fragment.TAG, "onCapabilitiesUpdate: Received a capabilities update, update actionbar actions");
	    fragment.addActionbar(true);
	}
	
	AddActionbarRunnable(ContactProfileFragment fragment) {
		this.fragment = fragment;
	}
}
