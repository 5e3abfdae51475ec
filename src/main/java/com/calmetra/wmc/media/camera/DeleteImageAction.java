/*
 * Discards the captured photo: its entry is deleted by URI through the activity's content resolver
 * with no selection, and then the fragment returns to the live preview.
 */
package com.calmetra.wmc.media.camera;

import com.calmetra.wmc.components.actionbar.ActionItem;

class DeleteImageAction implements ActionItem.OnActionListener {

    final PhotoCameraFragment cameraFragment;

    DeleteImageAction(PhotoCameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onAction() {
        cameraFragment.getActivity().getContentResolver().delete(cameraFragment.photoUri, null, null);
        cameraFragment.showLivePreview();
    }
}
