/*
 * Runnable that refreshes the fragment and then sets dragging to true, in that order.
 */
package com.calmetra.wmc.calls.ui;

class PreviewResetTask implements Runnable {

    final CallOngoingFragment fragment;

    PreviewResetTask(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
        fragment.setDragging(true);
    }
}
