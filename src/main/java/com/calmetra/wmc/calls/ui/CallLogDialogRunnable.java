/*
 * Runs on the UI thread after capabilities change and refreshes the open call-from-log dialog. It
 * rebuilds the call action list for the parent callback's entry and list index, passing in whether
 * the peer is anonymous, and pushes the new parameters into that dialog.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;

import obfuscated.CallInfo;
import obfuscated.CustomDialogFragment;
import obfuscated.DialogManager;

class CallLogDialogRunnable implements Runnable {
    final CapabilitiesFetchCallback parent;

    CallLogDialogRunnable(CapabilitiesFetchCallback capabilitiesListener) {
        this.parent = capabilitiesListener;
    }

    @Override
    public void run() {
        CustomDialogFragment dialog = DialogManager.getDialogById("Call from log");
        // If the user already closed the dialog, the lookup fails and nothing is rebuilt.
        if (dialog == null) {
            ReportManagerAPI.debug(this.parent.fragment.TAG, "dialog already dismissed");
            return;
        }
        List updatedCalls = this.parent.fragment.buildCallActions(this.parent.source, this.parent.index,
                CallInfo.isAnonymous(this.parent.source.getPeer()));
        dialog.onParamsUpdated(this.parent.fragment.createDialog(updatedCalls).build());
    }
}
