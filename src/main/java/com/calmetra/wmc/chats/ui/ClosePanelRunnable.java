/*
 * Wraps the fragment's closePanel call so it can be posted and run later.
 */
package com.calmetra.wmc.chats.ui;

/**
 * Close the panel.
 */
class ClosePanelRunnable implements Runnable {

    final RecentFragment fragment;

    ClosePanelRunnable(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.closePanel();
    }
}
