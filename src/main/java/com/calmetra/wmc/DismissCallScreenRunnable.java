/*
 * Tears down call-screen state on the activity. Any call log dialog is always dismissed and
 * cleared. The tablet tabs go back to the dialer when no current call exists. While no VoIP call
 * is active, the keyguard is re-enabled and the wake lock released.
 */
package com.calmetra.wmc;

import com.calmetra.wmc.calls.CallsManager;

class DismissCallScreenRunnable implements Runnable {
    final TabNavActivity activity;

    DismissCallScreenRunnable(TabNavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.callLogDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even after the activity's state was
            // saved.
            activity.callLogDialog.dismissAllowingStateLoss();
            activity.callLogDialog = null;
        }

        if (CallsManager.getInstance().getCurrentCall() == null && activity.tabletCallNotifier != null) {
            activity.tabletCallNotifier.stopTimer();
            activity.tabletCallNotifier.deactivateTab();
            activity.tabletCallNotifier.showDialerTab();
        }

        // Keep the call screen while a call is still active
        if (!CallsManager.getInstance().isVoipCallActive()) {
            if (activity.wasKeyguardRestricted) {
                CallsManager.getInstance().getKeyguardLock().reenableKeyguard();
            }

            activity.releaseWakeLock();
        }
    }
}
