/*
 * Thread that toggles the camera and then stores the camera now reported as current on the call
 * controller. The facing is read after the toggle, so it reflects the new camera.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;

import obfuscated.ShareHelpers;

class SwitchCameraThread extends Thread {

    final SwitchCameraClickListener parent;

    SwitchCameraThread(SwitchCameraClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ShareHelpers.CameraSwitcher.toggleCamera();
        parent.fragment.callController.setCameraFacing(VideoCaptureAPI.getCurrentCamera());
    }
}
