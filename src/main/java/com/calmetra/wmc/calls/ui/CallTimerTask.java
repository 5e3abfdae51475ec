/*
 * Ticks once a second on the Timer thread. It posts a CallTimerUiUpdate to the UI thread only when
 * no call is held, a call or conference exists, and the activity and view are still live.
 */
package com.calmetra.wmc.calls.ui;

import java.util.TimerTask;

class CallTimerTask extends TimerTask {
    final OngoingCallActionsFragment fragment;

    CallTimerTask(OngoingCallActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.presenter.isAnyCallOnHold() && (fragment.presenter.isCallAvailable() || fragment.presenter.isConferenceActive())) {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.getView() != null) {
                fragment.getActivity().runOnUiThread(new CallTimerUiUpdate(this));
            }
        }
    }
}
