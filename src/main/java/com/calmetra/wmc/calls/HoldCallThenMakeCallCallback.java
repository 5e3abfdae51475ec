/*
 * Continues an outgoing call after the request to hold the current call has returned, placing the
 * new call with the stored type or reporting it as failed.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class HoldCallThenMakeCallCallback implements CallAPI.CallActionCallback {

    final CallsManagerImpl manager;
    final URI uri;
    final CallDefinitions.CallType callType;

    HoldCallThenMakeCallCallback(CallsManagerImpl manager, URI uri, CallDefinitions.CallType callType) {
        this.manager = manager;
        this.uri = uri;
        this.callType = callType;
    }

    @Override
    public void onCallAction(URI _uri, boolean success) {

        // The hold-requested flag is cleared before either branch, so it is reset on success and
        // failure alike.
        manager.setHoldRequested(false);

        // The new call is placed only if the hold succeeded and the stored uri is still a key of
        // ongoingCalls; otherwise onMakeCall is told it failed.
        if (!success || !manager.ongoingCalls.containsKey(uri)) {
            ReportManagerAPI.warn("CallsManager", "Call waiting | Unable to hold call for " + _uri.getUsername() + ". Call not established");
            manager.onMakeCall(uri, false);

        } else {
            manager.requestMakeCall(uri, callType);
        }
    }
}
