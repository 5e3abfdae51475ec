package com.calmetra.wmc.calls.composer;

import android.app.Activity;
import android.net.Uri;

import com.calmetra.wmc.storage.StorageManager;

import java.io.File;

/**
 * Copy the image to storage.
 */
class CopyImageToStorageRunnable implements Runnable {

    final CallComposerFragment fragment;
    final String accountKey;
    final Uri sourceUri;

    CopyImageToStorageRunnable(CallComposerFragment fragment, String accountKey, Uri sourceUri) {
        this.fragment = fragment;
        this.accountKey = accountKey;
        this.sourceUri = sourceUri;
    }

    @Override
    public void run() {
        // The copy runs off the UI thread, and the resulting file is posted back to the UI thread
        // for display. If the fragment is detached when the copy ends, nothing is displayed.
        File fileCopy = StorageManager.getInstance().copyToStorage(accountKey, sourceUri);
        // return to the ui thread to process the copied image
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ShowPhotoRunnable(this, fileCopy));
        }
    }
}
