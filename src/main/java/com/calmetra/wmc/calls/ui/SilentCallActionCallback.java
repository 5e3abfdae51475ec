/*
 * Callback for the mute request sent when the screen goes off during an incoming call; it only
 * logs the call URI and whether muting succeeded.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class SilentCallActionCallback implements CallAPI.CallActionCallback {
    final IngoingCallFragment fragment;

    SilentCallActionCallback(IngoingCallFragment callFragment) {
        this.fragment = callFragment;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        ReportManagerAPI.debug(fragment.TAG, "on silent incoming call: " + uri + " success: " + success);
    }
}
