/*
 * Runs on the UI thread after a blacklist operation: redraws the rows, then updates the 'Block
 * services' action title.
 */
package com.calmetra.wmc.blacklist.ui;

class RefreshListRunnable implements Runnable {

    final BlockedServicesFragment fragment;

    RefreshListRunnable(BlockedServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
        fragment.refreshBlockAction();
    }
}
