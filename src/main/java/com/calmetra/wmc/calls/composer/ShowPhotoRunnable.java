/*
 * Shows the result of copying an image: a null file gives an invalid-image toast, otherwise the
 * file's Uri is set as the photo on the fragment held by the CopyImageToStorageRunnable.
 */
package com.calmetra.wmc.calls.composer;

import android.net.Uri;
import android.widget.Toast;

import com.singtel.wavee.release.R;

import java.io.File;

/**
 * Runnable class that shows a photo in the Call Composer.
 */
class ShowPhotoRunnable implements Runnable {

  final CopyImageToStorageRunnable page;
  final File file;

    ShowPhotoRunnable(CopyImageToStorageRunnable page, File file) {
        this.page = page;
        this.file = file;
    }

    @Override
  public void run() {
    if (file == null) {
      Toast.makeText(page.fragment.getActivity(), R.string.chat_invalid_image, Toast.LENGTH_SHORT).show();
    }
    else {
      page.fragment.setPhotoFromUri(Uri.fromFile(file));
    }
  }
}
