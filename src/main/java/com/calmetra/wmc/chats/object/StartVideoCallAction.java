/*
 * Dialog list action that closes its dialog and asks the CallsManager singleton to dial a video
 * call to the stored number, wrapped in a URI; no permission check happens here.
 */
package com.calmetra.wmc.chats.object;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class StartVideoCallAction implements DialogAction {
    final MessageEntryChat owner;
    final String phoneNumber;

    StartVideoCallAction(MessageEntryChat owner, String number) {
        this.owner = owner;
        this.phoneNumber = number;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragmentManager) {
        DialogManager.removeDialog(fragmentManager);
        ReportManagerAPI.debug(owner.logTag, "start video call to: " + phoneNumber);
        CallsManager.getInstance().dialVideoCall(new URI(phoneNumber));
    }
}
