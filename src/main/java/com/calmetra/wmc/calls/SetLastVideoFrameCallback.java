/*
 * Result handler for the placeholder request made by LastVideoFrameCallback; it only logs whether
 * setting the last video frames succeeded and takes no other action.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class SetLastVideoFrameCallback implements CallAPI.CallActionCallback {

    final LastVideoFrameCallback owner;

    SetLastVideoFrameCallback(LastVideoFrameCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCallAction(URI _uri, boolean success) {
        ReportManagerAPI.debug("CallsManager", "setLastVideoFramePlaceholder | onCallAction=" + success);
    }
}
