/*
 * Loads a finished file transfer into an image view: when the transfer completes, the transfer's
 * file store path is expanded to a full path and handed to the composer photo loader.
 */
package com.calmetra.wmc.calls.ui;

import android.widget.ImageView;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.calls.composer.ComposerUtils;

class ComposerImageCallback implements ComposerUtils.TransferCallback {

    final CallCSOverlayView fragment;
    final ImageView imageView;

    ComposerImageCallback(CallCSOverlayView fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onTransferred(FileTransferInfo fileTransfer) {
        final FileStorePath filePath = fileTransfer.getFilePath();
        // The path from the transfer is turned into a full path with FileStore.fullpath before the
        // photo loader reads it.
        ComposerUtils.loadPhoto(imageView, FileStore.fullpath(filePath), true, true);
    }
}
