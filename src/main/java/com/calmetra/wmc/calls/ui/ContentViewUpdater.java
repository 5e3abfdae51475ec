/*
 * Runnable that just calls refreshContentView on the fragment it was built with, leaving any view
 * check to that method.
 */
package com.calmetra.wmc.calls.ui;

class ContentViewUpdater implements Runnable {

    final CallOngoingFragment fragment;

    ContentViewUpdater(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshContentView();
    }
}
