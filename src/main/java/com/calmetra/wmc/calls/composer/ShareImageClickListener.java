package com.calmetra.wmc.calls.composer;

import android.view.View;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.utils.AppUtils;

/**
 * Opens the image when it is clicked.
 */
class ShareImageClickListener implements View.OnClickListener {

    final CallComposerIncomingFragment fragment;
    final FileStorePath imagePath;

    ShareImageClickListener(CallComposerIncomingFragment fragment, FileStorePath imagePath) {
        this.fragment = fragment;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View view) {
        // The second argument is passed as null, and the wildcard image MIME type lets any image
        // viewer handle the file.
        AppUtils.openFile(fragment.getActivity(), null, imagePath, "image/*");
    }
}
