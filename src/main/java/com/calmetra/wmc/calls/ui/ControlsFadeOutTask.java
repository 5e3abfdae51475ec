/*
 * Runnable that fades the controls out only when the fragment has a view, content share should be
 * shown and the dialer is not open; otherwise it does nothing.
 */
package com.calmetra.wmc.calls.ui;

class ControlsFadeOutTask implements Runnable {

    final CallOngoingFragment fragment;

    ControlsFadeOutTask(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getView() != null && fragment.shouldShowContentShare() && !fragment.dialerVisible) {
            fragment.fadeOutControls();
        }
    }
}
