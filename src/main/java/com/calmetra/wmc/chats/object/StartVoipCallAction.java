/*
 * Dialog list action that closes its dialog and dials the stored number, wrapped in a URI, through
 * the CallsManager default call path; showLinkDialog offers it under the voice call label.
 */
package com.calmetra.wmc.chats.object;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class StartVoipCallAction implements DialogAction {
    final MessageEntryChat owner;
    final String phoneNumber;

    StartVoipCallAction(MessageEntryChat owner, String number) {
        this.owner = owner;
        this.phoneNumber = number;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragmentManager) {
        DialogManager.removeDialog(fragmentManager);
        ReportManagerAPI.debug(owner.logTag, "start voip call to: " + this.phoneNumber);
        CallsManager.getInstance().dialDefaultCall(new URI(this.phoneNumber));
    }
}
