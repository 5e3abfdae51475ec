package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class RejectCallCallback2 implements CallAPI.CallActionCallback {

    final RejectCallRunnable request;

    RejectCallCallback2(RejectCallRunnable request) {
        this.request = request;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        // Only logs the outcome. A failed reject is not retried.
        ReportManagerAPI.warn("CallsManager", "Reject call | onCallAction | uri=" + uri.getUsername() + " | success=" + success);
    }
}
