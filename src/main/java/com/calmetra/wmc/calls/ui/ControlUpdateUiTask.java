/*
 * Runs on the UI thread and hands the stored view, tag and reject action to rejectWithMessage.
 */
package com.calmetra.wmc.calls.ui;

/*package*/class ControlUpdateUiTask implements Runnable {

    final ControlUpdateTask task;

    ControlUpdateUiTask(final ControlUpdateTask controlUpdateTask) {
        task = controlUpdateTask;
    }

    @Override
    public void run() {
        task.fragment.rejectWithMessage(task.view, task.tag, task.item);
    }
}
