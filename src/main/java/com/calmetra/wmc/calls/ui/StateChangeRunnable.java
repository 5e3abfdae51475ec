/*
 * Applies one call state on the UI thread by passing it to the fragment's controller, always with
 * the invalid disconnect reason.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.Call;

class StateChangeRunnable implements Runnable {
    final IngoingCallFragment fragment;
    final Call.State state;

    StateChangeRunnable(IngoingCallFragment callFragment, Call.State state) {
        this.fragment = callFragment;
        this.state = state;
    }

    @Override
    public void run() {
        fragment.callController.updateCallState(this.state, Call.DisconnectedStateReason.REASON_INVALID);
    }
}
