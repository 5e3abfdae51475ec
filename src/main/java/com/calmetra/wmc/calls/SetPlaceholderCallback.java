/*
 * Logs whether a placeholder request succeeded, with the same log text as
 * SetLastVideoFrameCallback, and takes no further action on either outcome.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class SetPlaceholderCallback implements CallAPI.CallActionCallback {

    final CallsManagerImpl manager;

    SetPlaceholderCallback(CallsManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onCallAction(URI _uri, boolean success) {
        ReportManagerAPI.debug("CallsManager", "setLastVideoFramePlaceholder | onCallAction=" + success);
    }
}
