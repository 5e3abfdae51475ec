/*
 * Handles the result of a cancel-modify-call request. It closes the dialog tagged "Changed Call
 * Notification" whatever the outcome, and on failure it only logs a warning under the CallsManager
 * tag.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.DialogManager;

/*package*/ class CancelModifyCallActionCallback implements CallAPI.CallActionCallback {

    final CancelModifyCallDialogCallback request;

    CancelModifyCallActionCallback(CancelModifyCallDialogCallback request) {
        this.request = request;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        DialogManager.cancelDialog("Changed Call Notification");
        if (!success) {
            ReportManagerAPI.warn("CallsManager", "Unable to cancel call state at the moment");
        }
    }
}
