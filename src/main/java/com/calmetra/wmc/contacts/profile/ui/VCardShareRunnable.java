/*
 * Runs on the UI thread to start the fragment's vCard share for the task's URI.
 */
package com.calmetra.wmc.contacts.profile.ui;

class VCardShareRunnable implements Runnable {

    final VCardShareTask task;

    VCardShareRunnable(VCardShareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.startVCardShareAction(task.uri);
    }
}
