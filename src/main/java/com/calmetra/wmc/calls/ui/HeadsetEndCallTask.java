/*
 * Runnable for a headset end-call request: it clears the fragment's active flag and then clicks
 * the terminate button through performClick. The end is therefore handled by whatever listener
 * that button has, as with a screen tap.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;

class HeadsetEndCallTask implements Runnable {

    final CallOngoingControlFragment fragment;

    HeadsetEndCallTask(CallOngoingControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Cleared first, so the flag is false even when no terminate view is found.
        fragment.active = false;

        View terminate = fragment.getView().findViewById(R.id.iv_call_terminate);
        if (terminate != null) {
            // End the call
            ReportManagerAPI.debug(fragment.TAG, "request end call from headset button");
            terminate.performClick();
        }
    }

}
