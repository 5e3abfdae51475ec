/*
 * Handles the answer to a button state toggle. It logs the uri and the result, and it closes the
 * "Changed Call Notification" dialog on success and failure alike, with no other handling of a
 * failure.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.DialogManager;

/**
 * Callback used to know the result of the button state toggle.
 */
/*package*/ class ToggleButtonCallback implements CallAPI.CallActionCallback {

    final CallsManagerImpl manager;

    ToggleButtonCallback(CallsManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        ReportManagerAPI.debug("CallsManager", "Toggle button | onCallAction | uri=" + uri + " | success=" + success);
        DialogManager.cancelDialog("Changed Call Notification");
    }
}
