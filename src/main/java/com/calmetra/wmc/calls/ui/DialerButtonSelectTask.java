/*
 * Runnable that holds a boolean fixed at construction and applies it through
 * setDialerButtonSelected when run.
 */
package com.calmetra.wmc.calls.ui;

class DialerButtonSelectTask implements Runnable {

    final CallOngoingFragment fragment;
    final boolean             visible;

    DialerButtonSelectTask(CallOngoingFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        fragment.setDialerButtonSelected(visible);
    }
}
