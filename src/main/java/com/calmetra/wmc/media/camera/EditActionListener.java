/*
 * Edit action of the top bar: it starts a PhotoSaveTask in edit mode on the photo under review,
 * passing the fragment's photoUri and its sketchController, which holds the chosen filter index.
 */
package com.calmetra.wmc.media.camera;

import obfuscated.SketchResourcePaths;

import com.calmetra.wmc.components.actionbar.ActionItem;

class EditActionListener implements ActionItem.OnActionListener {

    final PhotoCameraFragment cameraFragment;

    EditActionListener(PhotoCameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAction() {
        // Call the Image Save Task
        new PhotoSaveTask(cameraFragment, cameraFragment.photoUri, cameraFragment.sketchController, SketchResourcePaths.EditMode.EDIT).execute();
    }
}
