/*
 * Opens the composer's current photo with an image viewer when the attached image is clicked.
 * currentPhotoPath is read at click time, so a path set after construction is picked up.
 */
package com.calmetra.wmc.calls.composer;

import android.view.View;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.utils.AppUtils;

/**
 * Listens to an attached image click.
 * 
 */
class AttachImageClickListener implements View.OnClickListener {

    final CallComposerIncomingFragment composer;

    /**
     * Default constructor.
     * 
     * @param composer location composer
     */
    AttachImageClickListener(CallComposerIncomingFragment composer) {
        this.composer = composer;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openFile(composer.getActivity(), null,
                new FileStorePath(composer.currentPhotoPath), "image/*");
    }
}
