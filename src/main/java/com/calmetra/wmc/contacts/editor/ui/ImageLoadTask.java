/*
 * Background task that copies the parent's uri into storage at the parent's text path, then either
 * cancels the progress dialog or posts the file to the UI thread.
 */
package com.calmetra.wmc.contacts.editor.ui;

import com.calmetra.wmc.storage.StorageManager;

import java.io.File;

import obfuscated.DialogManager;

/**
 * Loads image in a different thread so that the UI is not blocked
 */
class ImageLoadTask implements Runnable {

    final StartImageTaskCallback parent;

    ImageLoadTask(StartImageTaskCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        File file = StorageManager.getInstance().copyToStorage(parent.text, parent.uri);
        // pendingDownload is set to true by CancelImageDownloadCallback; when it is set, the
        // copied file is not handed on.
        if (parent.owner.pendingDownload) {
            DialogManager.cancelDialog("Image in progress");
        } else {
            // The result updates views, so it must run on the UI thread.
            parent.owner.getActivity().runOnUiThread(new ImageResultRunnable(this, file));
        }
    }
}
