/*
 * Receives the result of CallAPI.setHideMyVideoEnable and hands it to the fragment that made the
 * request.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class HideVideoCallback implements CallAPI.CallActionCallback {

    final CallOngoingControlFragment fragment;
    final boolean visible;

    HideVideoCallback(CallOngoingControlFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void onCallAction(URI uri, boolean success) {
        ReportManagerAPI.debug(fragment.TAG, "setHideMyVideoImage | success=" + success);
        // A failed request always passes false, whatever visibility was asked for.
        fragment.updateHideVideoImage(visible && success);
    }
}
