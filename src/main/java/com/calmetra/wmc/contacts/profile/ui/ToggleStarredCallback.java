package com.calmetra.wmc.contacts.profile.ui;

import obfuscated.StateListener;

/**
 * Only a successful change flips the local starred flag. The star toggle is unlocked either way;
 * a failure leaves the flag as it was.
 */
class ToggleStarredCallback implements StateListener {
	final ContactProfileBase fragment;
	@Override
	public void onStateChanged(boolean completed, boolean success) {
		if (success) {
			fragment.mContact.setStarred(!fragment.mContact.isStarred());
			fragment.mStarredLocked = false;
			// The repaint is skipped once the activity is gone or finishing.
			if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
				fragment.getActivity().runOnUiThread(new UpdateStarredRunnable(this));
			}
		} else {
			fragment.mStarredLocked = false;
		}
	}
	
	ToggleStarredCallback(ContactProfileBase fragment) {
		this.fragment = fragment;
	}
}
