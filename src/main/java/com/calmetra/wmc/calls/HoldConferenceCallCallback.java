/*
 * Continues an outgoing call after the request to hold the current conference has returned,
 * placing the new call with the stored type or reporting it as failed.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class HoldConferenceCallCallback implements ConferenceCallAPI.ConferenceCallActionCallback {

    final CallsManagerImpl manager;
    final URI uri;
    final CallDefinitions.CallType callType;

    HoldConferenceCallCallback(CallsManagerImpl manager, URI uri, CallDefinitions.CallType callType) {
        this.manager = manager;
        this.uri = uri;
        this.callType = callType;
    }

    @Override
    public void onConferenceCallAction(URI _uri, boolean success) {

        // Cleared first so the hold-requested flag is reset whether the hold worked or not.
        manager.setHoldRequested(false);

        // Needs both a successful hold and the stored uri still present in ongoingCalls; either
        // one missing makes onMakeCall report the call as failed.
        if (!success || !manager.ongoingCalls.containsKey(uri)) {
            ReportManagerAPI.warn("CallsManager", "Conference waiting | Unable to hold call for " + _uri.getUsername() + ". Call not established");
            manager.onMakeCall(uri, false);

        } else {
            manager.requestMakeCall(uri, callType);
        }
    }

}
