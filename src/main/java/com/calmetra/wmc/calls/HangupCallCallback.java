/*
 * Handles the answer to a hangup request. Every result is logged. A failure also logs a warning,
 * shows a short toast saying the call could not be ended, and makes the manager start a
 * call-state-changed notification.
 */
package com.calmetra.wmc.calls;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import obfuscated.CallUtils;

/**
 * Callback used in order to know the result of the hangup.
 */
/*package*/ class HangupCallCallback implements CallAPI.CallActionCallback {

    final CallsManagerImpl manager;

    HangupCallCallback(CallsManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        ReportManagerAPI.debug("CallsManager", "hangupCall | onCallAction | uri=" + uri + " success=" + success);
        if (!success) {
            ReportManagerAPI.warn("CallsManager", "Unable to terminate call for number " + uri.getUsername());
            CallUtils.CallNetworkHelper.showToastWithDuration(R.string.call_unable_terminate,
                    Toast.LENGTH_SHORT);
            // Only reached on failure; a successful hangup triggers no notification from this
            // callback.
            manager.notifyCallStateChangedStart();
        }
    }
}
