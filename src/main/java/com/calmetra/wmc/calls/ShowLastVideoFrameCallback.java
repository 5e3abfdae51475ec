/*
 * Result handler for a request to show the last video frame; it only logs whether the request
 * succeeded and changes no state on either outcome.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class ShowLastVideoFrameCallback implements CallAPI.CallActionCallback {

    final CallsManagerImpl owner;

    ShowLastVideoFrameCallback(CallsManagerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        ReportManagerAPI.debug("CallsManager", "showLastVideoFrame | onCallAction | success=" + success);
    }
}
