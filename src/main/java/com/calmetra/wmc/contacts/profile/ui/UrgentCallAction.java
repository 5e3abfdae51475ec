/*
 * Action bar listener that opens the fragment's contact point picker for an urgent call.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class UrgentCallAction implements ActionItem.OnActionListener {

    final ContactProfileBase fragment;

    UrgentCallAction(ContactProfileBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.showUrgentCallContactPointPicker();
    }
}
