/*
 * Handles the answer to a call state modification. The "Changed Call Notification" dialog is
 * closed on every result, and a failure only adds a warning to the log.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.DialogManager;

/*package*/ class ModifyCallStateCallback implements CallAPI.CallActionCallback {

    final CallsManagerImpl manager;

    ModifyCallStateCallback(CallsManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        DialogManager.cancelDialog("Changed Call Notification");
        if (!success) {
            ReportManagerAPI.warn("CallsManager", "Unable to modify call state at the moment");
        }
    }
}
