/*
 * Runnable that calls the fragment's refreshContentView directly, with no view check and no other
 * step.
 */
package com.calmetra.wmc.calls.ui;

class ContentViewRefresher implements Runnable {

    final CallOngoingFragment fragment;

    ContentViewRefresher(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshContentView();
    }
}
