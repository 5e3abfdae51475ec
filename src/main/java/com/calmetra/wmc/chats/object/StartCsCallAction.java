/*
 * Dialog list action that closes its dialog and places a regular phone call to the stored number
 * through a tel intent. It checks the CALL_PHONE permission and shows a denial toast instead of
 * dialing when the permission is missing.
 */
package com.calmetra.wmc.chats.object;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

class StartCsCallAction implements DialogAction {
    final MessageEntryChat owner;
    final String phoneNumber;

    StartCsCallAction(MessageEntryChat owner, String number) {
        this.owner = owner;
        this.phoneNumber = number;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragmentManager) {
        DialogManager.removeDialog(fragmentManager);
        ReportManagerAPI.debug(owner.logTag, "start cs call to: " + phoneNumber);
        // Checked at tap time, because showLinkDialog adds this item without checking the
        // permission.
        if (PermissionUtils.hasPermission(owner.chatView.getActivity(), "android.permission.CALL_PHONE")) {
            owner.chatView.getActivity().startActivity(IntentCreator.CallIntents.createTelCallIntent(phoneNumber));
        } else {
            PermissionUtils.showPermissionDeniedToast(owner.chatView.getActivity(), "android.permission.CALL_PHONE");
        }
    }
}
