/*
 * Handles a tap on the camera switch control by disabling the layout at once and then toggling the
 * camera on a new background thread, so the UI thread never waits for the switch.
 */
package com.calmetra.wmc.media.camera;

import android.view.View;
import android.widget.RelativeLayout;

class CameraSwitchClickListener implements View.OnClickListener {

    final PhotoCameraFragment cameraFragment;
    final RelativeLayout layout;

    CameraSwitchClickListener(PhotoCameraFragment cameraFragment, RelativeLayout layout) {
        this.cameraFragment = cameraFragment;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        //Disable further user interaction
        layout.setEnabled(false);
        // The runnable gets this listener so it can reach both the fragment and the layout it must
        // enable again.
        new Thread(new CameraSwitchRunnable(this)).start();
    }
}
