/*
 * Back action for the camera's top bar: while a captured photo is under review it returns to the
 * live preview; otherwise it finishes the hosting activity.
 */
package com.calmetra.wmc.media.camera;

import com.calmetra.wmc.components.actionbar.ActionItem;

class BackActionListener implements ActionItem.OnActionListener {

    final PhotoCameraFragment cameraFragment;

    BackActionListener(PhotoCameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAction() {
        if (cameraFragment.previewMode) {
            cameraFragment.showLivePreview();
        } else {
            cameraFragment.getActivity().finish();
        }
    }
}
