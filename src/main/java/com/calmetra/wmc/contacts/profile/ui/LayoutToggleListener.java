/*
 * One-shot global layout listener: on the first layout after it is registered on the action bar's
 * view tree, it unregisters itself and forces the fragment's root view to lay out again.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.CompatUtils;

class LayoutToggleListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ContactProfileFragment fragment;
	@Override
	public void onGlobalLayout() {
		CompatUtils.removeLayoutListener(fragment.mActionbar.getViewTreeObserver(), this);
        // Toggle the top margin by one pixel to force a new layout pass
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fragment.getView().getLayoutParams();
        // For example, a top margin of 0 becomes 1 and 1 becomes 0; any other value becomes 0.
        lp.topMargin = 0 == lp.topMargin ? 1 : 0;
        fragment.getView().requestLayout();
	}

	LayoutToggleListener(ContactProfileFragment fragment) {
		this.fragment = fragment;
	}
}
