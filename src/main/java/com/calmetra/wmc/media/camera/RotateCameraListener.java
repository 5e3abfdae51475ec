package com.calmetra.wmc.media.camera;

import android.view.View;

/**
 * OnClickListener used to toggle between the back-facing camera and the front-facing camera, if available.
 */
class RotateCameraListener implements View.OnClickListener {

    final VideoRecordFragment fragment;

    RotateCameraListener(VideoRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The preview view is restarted after the toggle, so it shows the newly selected camera.
        fragment.cameraController.toggleCamera(fragment.getActivity().getApplicationContext());
        fragment.preview.restartPreview();
    }

}
