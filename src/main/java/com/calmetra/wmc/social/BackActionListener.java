/*
 * Action-bar back handler: firing the action finishes the activity that hosts the given picker
 * fragment.
 */
package com.calmetra.wmc.social;

import com.calmetra.wmc.components.actionbar.ActionItem;

class BackActionListener implements ActionItem.OnActionListener {

    final GoogleImagesPickerFragment fragment;

    BackActionListener(GoogleImagesPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.getActivity().finish();
    }
}
