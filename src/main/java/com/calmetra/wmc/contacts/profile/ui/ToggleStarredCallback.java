package com.calmetra.wmc.contacts.profile.ui;

import obfuscated.StateListener;

/**
 * Only a successful change flips the local starred flag and unlocks the star toggle. A failure
 * leaves both as they were.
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
		}
	}
	
	ToggleStarredCallback(ContactProfileBase fragment) {
		this.fragment = fragment;
	}
}
