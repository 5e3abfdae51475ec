/*
 * Action-bar listener that finishes the activity hosting a package details fragment when the back
 * item is triggered.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import com.calmetra.wmc.components.actionbar.ActionItem;

class BackActionListener implements ActionItem.OnActionListener {
    final PackageDetailsFragment fragment;

    BackActionListener(PackageDetailsFragment packageDetailsFragment) {
        this.fragment = packageDetailsFragment;
    }

    @Override
    public void onAction() {
        // The fragment must still be attached, since getActivity() is dereferenced directly.
        fragment.getActivity().finish();
    }
}
