/*
 * Action bar listener for the edit action: logs the request and starts contact editing with an
 * edit intent built from the fragment's activity and current contact.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.IntentCreator;

class EditContactAction implements ActionItem.OnActionListener {

    final ContactProfileBase fragment;

    EditContactAction(ContactProfileBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, fragment.TAG, "Edit contact");
        // The fragment must be attached, since getActivity() supplies the context for both calls.
        ContactUtils.startContactEdit(fragment.getActivity(),
                IntentCreator.ContactIntents.createEditContactIntent(fragment.getActivity(), fragment.mContact));
    }
}
