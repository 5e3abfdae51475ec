/*
 * Result handler for a hangup request that only logs the caller's username and whether the hangup
 * succeeded; a failed hangup triggers no retry or other action.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class HangupCallLoggingCallback implements CallAPI.CallActionCallback {

    final HangupCallRunnable request;

    HangupCallLoggingCallback(HangupCallRunnable request) {
        this.request = request;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        ReportManagerAPI.warn("CallsManager", "Hangup call | onCallAction | uri=" + uri.getUsername() + " | success=" + success);
    }
}
