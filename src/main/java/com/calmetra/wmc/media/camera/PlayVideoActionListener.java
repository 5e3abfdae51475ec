package com.calmetra.wmc.media.camera;

import android.content.Intent;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * ActionItem.OnActionListener to handle playing the recorded video.
 */
class PlayVideoActionListener implements ActionItem.OnActionListener {

    final VideoRecordFragment fragment;

    PlayVideoActionListener(VideoRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fragment.cameraController.getFileUri(), "video/*");
            fragment.startActivityForResult(intent, 0);
        } catch (Exception ex) {
            fragment.showPlaybackError();
        }
    }

}
