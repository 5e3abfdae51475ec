/*
 * Handles the answer to hanging up a call that was not established. It logs the result and, unlike
 * HangupCallCallback, notifies a call-state change whether or not the hangup succeeded.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

/*package*/ class HangupNotEstablishedCallback implements CallAPI.CallActionCallback {

    final CallsManagerImpl manager;

    HangupNotEstablishedCallback(CallsManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        ReportManagerAPI.debug("CallsManager", "hangup not established call | onCallAction | uri=" + uri + " success=" + success);
        manager.notifyCallStateChangedStart();
    }
}
