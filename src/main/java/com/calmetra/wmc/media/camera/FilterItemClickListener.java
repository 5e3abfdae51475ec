package com.calmetra.wmc.media.camera;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the tapped adapter position unchanged to applyFilter, which applies that filter.
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {

    final PhotoCameraFragment cameraFragment;

    FilterItemClickListener(PhotoCameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        cameraFragment.applyFilter(position);
    }

}
