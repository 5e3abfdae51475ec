/*
 * Posted by postUpdate so that updateButtons runs on the UI thread.
 */
package com.calmetra.wmc.calls.ui;

class RefreshRunnable implements Runnable {
    final ContentShareActionsFragment fragment;

    RefreshRunnable(ContentShareActionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateButtons();
    }
}
