/*
 * Does the background part of a camera switch: it toggles the camera with the application context,
 * then asks the fragment to show the disabled layout again on the UI thread.
 */
package com.calmetra.wmc.media.camera;

class CameraSwitchRunnable implements Runnable {

    final CameraSwitchClickListener parent;

    CameraSwitchRunnable(CameraSwitchClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.cameraFragment.cameraController.toggleCamera(parent.cameraFragment.getActivity().getApplicationContext());
        //Enable interaction back
        parent.cameraFragment.showViewOnUiThread(parent.layout);
    }
}
