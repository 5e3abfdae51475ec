/*
 * Refreshes the profile screen: the actions list, the invite button's visibility from showInvite,
 * the details list, then setUIData. Each view part is skipped while still null, but setUIData
 * always runs.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.view.View;

class RefreshUiRunnable implements Runnable {
	final ContactProfileBase fragment;
	@Override
	public void run() {
		if (fragment.mActionsAdapter != null) {
            fragment.mActionsAdapter.refresh();
        }
        if (fragment.mBtnInvite != null) {
            fragment.mBtnInvite.setVisibility(fragment.showInvite() ? View.VISIBLE : View.GONE);
        }
        if (fragment.mDetailsAdapter != null) {
            fragment.mDetailsAdapter.notifyDataSetChanged();
        }
        fragment.setUIData();
	}	
	
	RefreshUiRunnable(ContactProfileBase fragment) {
		this.fragment = fragment;
	}
}
