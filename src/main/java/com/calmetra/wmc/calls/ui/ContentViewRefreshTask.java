/*
 * Runnable whose run does nothing but call refreshContentView; unlike LayoutStateRefreshTask it
 * does not first check for a view.
 */
package com.calmetra.wmc.calls.ui;

class ContentViewRefreshTask implements Runnable {

    final CallOngoingFragment fragment;

    ContentViewRefreshTask(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshContentView();
    }
}
