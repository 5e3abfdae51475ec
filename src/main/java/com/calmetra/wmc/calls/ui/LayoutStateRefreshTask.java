/*
 * Runnable that deselects the dialer button when clearDialer is set, then refreshes the content
 * view only if the fragment still has a view.
 */
package com.calmetra.wmc.calls.ui;

class LayoutStateRefreshTask implements Runnable {

    final CallOngoingFragment fragment;
    final boolean             clearDialer;

    LayoutStateRefreshTask(CallOngoingFragment fragment, boolean clearDialer) {
        this.fragment = fragment;
        this.clearDialer = clearDialer;
    }

    @Override
    public void run() {
        // Deselecting happens even without a view; only the refresh needs one.
        if (clearDialer) {
            fragment.setDialerButtonSelected(false);
        }
        if (fragment.getView() != null) {
            fragment.refreshContentView();
        }
    }
}
