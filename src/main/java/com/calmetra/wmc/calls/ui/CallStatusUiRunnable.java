/*
 * Runnable that updateCallStatusText queues on the UI thread to rewrite the duration line with the
 * call's status. The checks run in a fixed order, so a call held both locally and remotely shows
 * the local-hold text. Held and inactive states use the on-hold font size, and only an active call
 * shows its formatted elapsed time at the timer font size.
 */
package com.calmetra.wmc.calls.ui;

import android.util.TypedValue;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppUtils;

class CallStatusUiRunnable implements Runnable {
    final OngoingCallActionsFragment fragment;

    CallStatusUiRunnable(OngoingCallActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.presenter.isLocalHeld()) {
            fragment.durationView.setText(fragment.getString(R.string.call_on_hold));
            fragment.durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                              fragment.getResources().getDimension(R.dimen.call_onhold_timer_font_size));
        } else if (fragment.presenter.isRemoteHeld()) {
            fragment.durationView.setText(fragment.getString(R.string.call_remote_hold));
            fragment.durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                              fragment.getResources().getDimension(R.dimen.call_onhold_timer_font_size));
        } else if (fragment.presenter.isInactive()) {
            // an inactive call is shown as on hold
            fragment.durationView.setText(fragment.getString(R.string.call_on_hold));
            fragment.durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                              fragment.getResources().getDimension(R.dimen.call_onhold_timer_font_size));
        } else {
            // Active
            fragment.durationView.setText(AppUtils.formatDuration(fragment.presenter.getDurationSeconds()));
            fragment.durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                              fragment.getResources().getDimension(R.dimen.call_timer_font_size));
        }
        // A status change can also change which controls apply, so the controls are redrawn after
        // every status update.
        fragment.updateCallControls();
    }
}
