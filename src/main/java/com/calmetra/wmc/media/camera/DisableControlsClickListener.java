/*
 * Starts a capture. The flash control and both given layouts are disabled and the preview's touch
 * listener is removed, so no further tap reaches them, then OrientationUpdateThread takes the
 * picture off the UI thread.
 */
package com.calmetra.wmc.media.camera;

import android.view.View;
import android.widget.RelativeLayout;

class DisableControlsClickListener implements View.OnClickListener {

    final PhotoCameraFragment cameraFragment;
    final RelativeLayout layout;
    final RelativeLayout secondLayout;

    DisableControlsClickListener(PhotoCameraFragment cameraFragment, RelativeLayout layout, RelativeLayout secondLayout) {
        this.cameraFragment = cameraFragment;
        this.layout = layout;
        this.secondLayout = secondLayout;
    }

    @Override
    public void onClick(View view) {

        //Disable controls from being clicked
        cameraFragment.flashLayout.setEnabled(false);
        layout.setEnabled(false);
        secondLayout.setEnabled(false);

        //Disable touch on preview
        cameraFragment.previewContainer.setOnTouchListener(null);

        // The thread reads this listener's fragment to set up and take the shot.
        new OrientationUpdateThread(this).start();
    }
}
