package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

/*package*/ class DialDtmfCallback implements CallAPI.CallActionCallback {

    final CallsManagerImpl manager;

    DialDtmfCallback(CallsManagerImpl manager) {
        this.manager = manager;
    }

    /**
     * Informs the result of the operation.
     *
     * @param uri     Call URI
     * @param success Whether the operation was successful or not.
     */
    @Override
    public void onCallAction(URI uri, boolean success) {
        // The result is only logged at debug level. A failed DTMF request is neither retried nor
        // shown to the user.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG,
                "CallsManager",
                "Dial DTMF request " + uri + ": " + success);
    }
}
