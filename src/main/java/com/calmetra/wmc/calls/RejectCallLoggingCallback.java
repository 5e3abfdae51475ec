/*
 * Result handler for a reject-call request that only logs the caller's username and whether
 * rejecting succeeded; a failure triggers no retry or other action.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class RejectCallLoggingCallback implements CallAPI.CallActionCallback {

    final RejectCallRunnable request;

    RejectCallLoggingCallback(RejectCallRunnable request) {
        this.request = request;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        ReportManagerAPI.warn("CallsManager", "Reject call | onCallAction | uri=" + uri.getUsername() + " | success=" + success);
    }
}
