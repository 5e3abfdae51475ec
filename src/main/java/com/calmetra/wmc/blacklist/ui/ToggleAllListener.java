/*
 * Handles the 'Block services' action by blocking or unblocking whole numbers for every listed
 * number, with the fragment receiving each operation's result.
 */
package com.calmetra.wmc.blacklist.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

class ToggleAllListener implements ActionItem.OnActionListener {

    final BlockedServicesFragment fragment;

    ToggleAllListener(BlockedServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // Decided once before the loop so all numbers go the same way: unblock only if all are
        // fully blocked, otherwise block each, including numbers already blocked.
        final boolean blocked = fragment.areAllBlocked();
        for (PhoneNumber phoneNumber : fragment.phoneNumbers) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, fragment.TAG, "(Un)locking all services for number: " + phoneNumber);
            URI uri = phoneNumber.getUri();

            // block/unblock all services for this number
            if (blocked) {
                BlackListManager.getInstance().unblockNumber(uri, fragment);
            } else {
                BlackListManager.getInstance().blockNumber(uri, fragment);
            }
        }
    }
}
