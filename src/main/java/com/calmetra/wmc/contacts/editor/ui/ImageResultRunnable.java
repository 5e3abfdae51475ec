/*
 * Runs on the UI thread with the file from ImageLoadTask, reaching the fragment through
 * parent.parent.owner.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.net.Uri;
import android.widget.Toast;

import com.singtel.wavee.release.R;

import java.io.File;

/**
 * Runnable to handle image file
 */
class ImageResultRunnable implements Runnable {

    private final ImageLoadTask parent;

    private final File file;

    ImageResultRunnable(ImageLoadTask parent, File file) {
        this.parent = parent;
        this.file = file;
    }

    @Override
    public void run() {
        // A null file means the copy gave no result, so a short toast is shown instead of calling
        // onGalleryResult.
        if (file == null) {
            Toast.makeText(parent.parent.owner.getActivity(), R.string.chat_invalid_image, Toast.LENGTH_SHORT).show();
        } else {
            parent.parent.owner.onGalleryResult(Uri.fromFile(file));
        }
    }
}
