/*
 * Action bar listener that starts a call to the chat contact. It builds the contact URI and asks
 * the fragment for call options. A single option is run directly; several are offered in a queued
 * choice dialog, and capabilities for the URI are then requested.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.calmetra.wmc.components.actionbar.ActionItem;

import java.util.List;

import obfuscated.CallUtils;
import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.DialogRow;

class CallTypeAction implements ActionItem.OnActionListener {

    final SingleChatFragment owner;
    final CallUtils.CallAvailabilityHelper.CallAvailability callType;

    CallTypeAction(SingleChatFragment owner, CallUtils.CallAvailabilityHelper.CallAvailability callType) {
        this.owner = owner;
        this.callType = callType;
    }

    @Override
    public void onAction() {
        DialogAction dialogAction;
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, owner.TAG, "Start call type: " + callType);

        URI uri = new URI(owner.contactUri);
        URIUtils.convertURI(uri);

        List array_call = owner.getCallOptions(uri, true);

        // With no options the action does nothing.
        if (!array_call.isEmpty()) {
            if (array_call.size() == 1) {
                // a single option is started right away
                dialogAction = ((DialogRow) array_call.get(0)).getAction();
                // The lone option's action is called with a null dialog, since no dialog was
                // shown.
                if (dialogAction != null) {
                    dialogAction.onAction(null);
                }
            } else {
                // With several options the dialog is queued before capabilities for the same URI
                // are requested.
                DialogManager.enqueue(owner.buildCallDialog(array_call).build());
                owner.fetchCapabilities(uri);
            }
        }
    }
}
