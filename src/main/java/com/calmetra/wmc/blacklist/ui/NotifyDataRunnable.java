/*
 * Runs on the UI thread to redraw the service rows, whose blocked state is read again while
 * drawing.
 */
package com.calmetra.wmc.blacklist.ui;

class NotifyDataRunnable implements Runnable {

    final BlockedServicesFragment fragment;

    NotifyDataRunnable(BlockedServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
