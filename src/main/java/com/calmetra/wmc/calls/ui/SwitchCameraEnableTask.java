/*
 * Runnable that enables the switch-camera view only while no call is on hold and disables it
 * otherwise.
 */
package com.calmetra.wmc.calls.ui;

class SwitchCameraEnableTask implements Runnable {

    final CallOngoingFragment fragment;

    SwitchCameraEnableTask(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.switchCameraView.setEnabled(!fragment.callController.isAnyCallOnHold());
    }
}
