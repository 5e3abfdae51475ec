/*
 * Handles the answer to rejecting a call modification. The "Changed Call Notification" dialog is
 * closed on any result, and a failure is only logged as a warning.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.DialogManager;

/*package*/ class RejectModifyCallCallback implements CallAPI.CallActionCallback {

    final CallsManagerImpl manager;

    RejectModifyCallCallback(CallsManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        DialogManager.cancelDialog("Changed Call Notification");
        if (!success) {
            ReportManagerAPI.warn("CallsManager", "Unable to reject call state at the moment");
        }
    }
}
