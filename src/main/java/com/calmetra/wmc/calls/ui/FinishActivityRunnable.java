/*
 * UI-thread step, posted by performDismiss, that finishes the hosting activity when a missed call
 * arrived from background. If the activity is gone or already finishing, it only logs a warning.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.ReportManagerAPI;

class FinishActivityRunnable implements Runnable {
    final IngoingCallFragment fragment;

    FinishActivityRunnable(IngoingCallFragment callFragment) {
        this.fragment = callFragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            ReportManagerAPI.debug(fragment.TAG, "missed call came from background state, finishing activity");
            fragment.getActivity().finish();
        } else {
            ReportManagerAPI.warn(fragment.TAG, "invalid activity, impossible to finish");
        }
    }
}
