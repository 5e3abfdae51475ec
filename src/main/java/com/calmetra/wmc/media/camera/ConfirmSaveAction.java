/*
 * Confirms the current photo by starting a PhotoSaveTask through execute() with the fragment's
 * photo URI, its sketch controller and the DONE edit mode.
 */
package com.calmetra.wmc.media.camera;

import com.calmetra.wmc.components.actionbar.ActionItem;

import obfuscated.SketchResourcePaths;

class ConfirmSaveAction implements ActionItem.OnActionListener {

    final PhotoCameraFragment cameraFragment;

    ConfirmSaveAction(PhotoCameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onAction() {
        new PhotoSaveTask(cameraFragment, cameraFragment.photoUri, cameraFragment.sketchController, SketchResourcePaths.EditMode.DONE).execute();
    }
}
