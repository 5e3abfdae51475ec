package com.calmetra.wmc.media.camera;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * A DialogAction listener to be notified of clicks on "high" quality preference (when recording videos).
 */
class HighQualityListener implements DialogAction {

    final VideoRecordFragment fragment;

    HighQualityListener(VideoRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // The controller takes the new quality and restarts its preview before the preview view
        // restarts. The dialog is removed in between.
        fragment.cameraController.setQuality(CameraController.Quality.HIGH);
        DialogManager.removeDialog(dialog);
        fragment.cameraController.restartPreview(fragment.getActivity());
        fragment.preview.restartPreview();
    }

}
