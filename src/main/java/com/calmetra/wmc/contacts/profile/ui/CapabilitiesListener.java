/*
 * Counts down the fragment's pending capability requests as each update arrives, and tells the
 * fragment that the overflow capabilities are all fetched when the count hits zero.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.capabilities.Capabilities;

import obfuscated.CapabilitiesObserver;

class CapabilitiesListener implements CapabilitiesObserver {
	final ContactProfileBase fragment;
	@Override
	public void onCapabilitiesUpdated(Capabilities capabilities) {
		ReportManagerAPI.debug(fragment.TAG, "on capabilities updated: " + capabilities);
		fragment.mPendingCaps--;
		// Only an exact zero triggers the callback; extra updates drive the counter negative
		// without firing it again.
		if (fragment.mPendingCaps == 0) {
			ReportManagerAPI.debug(fragment.TAG, "all caps fetched, update actionbar overflow actions");
			fragment.onOverflowCapabilitesFetched();
		}
	}		

	CapabilitiesListener(ContactProfileBase fragment) {
		this.fragment = fragment;
	}
}
