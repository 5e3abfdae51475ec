/*
 * Action bar action that closes the screen by finishing the fragment's host activity.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class FinishActivityCallback implements ActionItem.OnActionListener {
    final ContactProfileFragment fragment;
	@Override
	public void onAction() {
		fragment.getActivity().finish();
	}
	
	FinishActivityCallback(ContactProfileFragment fragment) {
		this.fragment = fragment;
	}
}
