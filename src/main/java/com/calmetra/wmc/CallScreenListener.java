/*
 * Closes the tablet call screen once the last VoIP call has ended. Each termination first asks
 * CallsManager whether a call is still active. Only when none is does it reset the notifier to the
 * dialer, release the activity's wake lock and unsubscribe itself, so no further terminations
 * reach it.
 */
package com.calmetra.wmc;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.CallsManager;

import obfuscated.CallStateListener;

class CallScreenListener implements CallStateListener {
    final TabNavActivity activity;

    CallScreenListener(TabNavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(Call.State state) {
        // Do nothing
    }

    @Override
    public void onCallTerminated(Call call) {
        // Keep the call screen while a call is still active
        if (CallsManager.getInstance().isVoipCallActive()) {
            ReportManagerAPI.debug(activity.tag, "There's ate least one call active do not close call screen");
        } else {
            // With no notifier, the wake lock is still released and the listener still
            // unsubscribed.
            if (activity.tabletCallNotifier != null) {
                activity.tabletCallNotifier.stopTimer();
                activity.tabletCallNotifier.deactivateTab();
                activity.tabletCallNotifier.showDialerTab();
            }
            activity.releaseWakeLock();
            CallsManager.getInstance().unsubscribeCallStateOngoing(this);
        }
    }
}
