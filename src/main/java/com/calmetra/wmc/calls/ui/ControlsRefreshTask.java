/*
 * onCallStateChanged posts this with runOnUiThread, so setupCallControls rebuilds the call buttons
 * on the UI thread.
 */
package com.calmetra.wmc.calls.ui;

/*package*/class ControlsRefreshTask implements Runnable {

    final IngoingCallControlFragment fragment;

    ControlsRefreshTask(final IngoingCallControlFragment ingoingCallControlFragment) {
        fragment = ingoingCallControlFragment;
    }

    @Override
    public void run() {
        fragment.setupCallControls();
    }
}
