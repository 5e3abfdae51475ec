/*
 * Completes the capture screen: it puts the controller's current file URI into a result intent,
 * reports RESULT_OK to the host activity and finishes it. It is attached to the Done item, which
 * enterPreviewMode enables after a recording.
 */
package com.calmetra.wmc.media.camera;

import android.app.Activity;
import android.content.Intent;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * ActionItem.OnActionListener that returns the recorded video to the caller.
 */
class DoneActionListener implements ActionItem.OnActionListener {

    final VideoRecordFragment fragment;

    DoneActionListener(VideoRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        Intent intent = new Intent();
        intent.putExtra("com.singtel.wavee.release.intent.extra.CAMERA_VIDEO", fragment.cameraController.getFileUri());
        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        fragment.getActivity().finish();
    }

}
