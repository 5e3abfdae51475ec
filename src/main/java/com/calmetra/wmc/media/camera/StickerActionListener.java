/*
 * Edit/Done action of the selfie sticker bottom bar. While the fragment is still active it opens
 * the sketch editor with the captured photoUri and the fragment's sketchController; otherwise it
 * logs a warning and returns, so a late tap on an inactive fragment starts no editor.
 */
package com.calmetra.wmc.media.camera;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;

class StickerActionListener implements ActionItem.OnActionListener {

    final PhotoCameraFragment cameraFragment;

    StickerActionListener(PhotoCameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAction() {
        if (!AppUtils.isFragmentActive(cameraFragment)) {
            ReportManagerAPI.warn(cameraFragment.TAG, "invalid fragment state");
            return;
        }

        ReportManagerAPI.debug(cameraFragment.TAG, "start sticker editor");
        IntentCreator.MediaIntents.startSketchEditor(cameraFragment, cameraFragment.photoUri, cameraFragment.sketchController);
    }

}
