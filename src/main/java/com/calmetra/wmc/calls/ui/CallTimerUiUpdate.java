/*
 * Runs on the UI thread for each CallTimerTask tick and writes the formatted duration. The view
 * check skips ticks queued before the view was destroyed.
 */
package com.calmetra.wmc.calls.ui;

import com.calmetra.wmc.utils.AppUtils;

class CallTimerUiUpdate implements Runnable {
    final CallTimerTask task;

    CallTimerUiUpdate(CallTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.fragment.getView() != null) {
            task.fragment.durationView.setText(AppUtils.formatDuration(task.fragment.presenter.getDurationSeconds()));
        }
    }
}
