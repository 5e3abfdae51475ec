/*
 * Action bar listener for the block button: in simple mode it toggles the contact's block state
 * directly, otherwise it opens the fragment's blocked-services management screen.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.components.actionbar.ActionItem;

class BlockServicesAction implements ActionItem.OnActionListener {

    final ContactProfileBase fragment;

    BlockServicesAction(ContactProfileBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, fragment.TAG, "Block services");
        if(fragment.isBlockUnblockSimpleModeEnable())
        {
            BlackListUtils.toggleContactBlock(fragment.mContact, fragment);
        }
        else
        {
            fragment.manageBlockedServices();
        }
    }
}
