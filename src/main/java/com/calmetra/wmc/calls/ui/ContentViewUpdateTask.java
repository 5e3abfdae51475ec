/*
 * Runnable that forwards to refreshContentView on the held fragment and nothing else; it does not
 * test for a view.
 */
package com.calmetra.wmc.calls.ui;

class ContentViewUpdateTask implements Runnable {

    final CallOngoingFragment fragment;

    ContentViewUpdateTask(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshContentView();
    }
}
