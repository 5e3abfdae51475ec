/*
 * Action bar listener for the delete action: logs a debug line and asks the profile fragment to
 * delete the contact.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.actionbar.ActionItem;

class DeleteContactAction implements ActionItem.OnActionListener {

    final ContactProfileBase fragment;

    DeleteContactAction(ContactProfileBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, fragment.TAG, "Delete contact");
        fragment.deleteContact();

    }
}
