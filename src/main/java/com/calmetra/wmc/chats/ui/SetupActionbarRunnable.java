/*
 * Sets the recent fragment's action bar actions and then updates its options, in that order, when
 * the runnable runs.
 */
package com.calmetra.wmc.chats.ui;

/**
 * Setup the application's action bar.
 */
class SetupActionbarRunnable implements Runnable {

    final RecentFragment fragment;

    SetupActionbarRunnable(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setActionbarActions();
        fragment.updateActionBarOptions();
    }
}
