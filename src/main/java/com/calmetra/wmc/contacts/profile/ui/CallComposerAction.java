/*
 * Action bar listener that opens the fragment's contact point picker for a call composer call.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class CallComposerAction implements ActionItem.OnActionListener {

    final ContactProfileBase fragment;

    CallComposerAction(ContactProfileBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.showCallComposerContactPointPicker();
    }
}
