/*
 * Click listener that starts a new SwitchCameraThread for each tap, so the camera switch runs off
 * the calling thread.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

class SwitchCameraClickListener implements View.OnClickListener {

    final CallOngoingFragment fragment;

    SwitchCameraClickListener(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        new SwitchCameraThread(this).start();
    }
}
