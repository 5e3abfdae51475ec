/*
 * Filters action of the top bar: it slides the filter strip in from the top when hidden, or slides
 * it out from the bottom when visible.
 */
package com.calmetra.wmc.media.camera;

import com.calmetra.wmc.components.actionbar.ActionItem;

class FiltersActionListener implements ActionItem.OnActionListener {

    final PhotoCameraFragment cameraFragment;

    FiltersActionListener(PhotoCameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAction() {
        cameraFragment.toggleViewAnimated(cameraFragment.filtersLayout);
    }
}
