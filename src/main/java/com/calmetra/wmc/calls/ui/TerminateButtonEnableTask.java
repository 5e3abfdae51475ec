/*
 * Runnable that re-enables the terminate button in the control fragment's view; getView() must be
 * non-null when it runs.
 */
package com.calmetra.wmc.calls.ui;

import com.singtel.wavee.release.R;

class TerminateButtonEnableTask implements Runnable {

    final CallOngoingControlFragment fragment;

    TerminateButtonEnableTask(CallOngoingControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getView().findViewById(R.id.iv_call_terminate).setEnabled(true);
    }
}
