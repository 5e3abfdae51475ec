/*
 * UI-thread end of a download. It closes the progress dialog, then shows an invalid-image toast if
 * the copy returned no file, or loads the copied file as the new photo.
 */
package com.calmetra.wmc.presence.ui;

import android.net.Uri;
import android.widget.Toast;

import com.singtel.wavee.release.R;

import java.io.File;

import obfuscated.DialogManager;

class DownloadResultTask implements Runnable
{
    final DownloadTask task;
    final File file;

    DownloadResultTask(DownloadTask downloadTask, File downloadedFile)
    {
        this.task = downloadTask;
        this.file = downloadedFile;
    }

    @Override
    public void run()
    {
        DialogManager.cancelDialog("Image in progress");
        if (file == null)
            Toast.makeText(task.parent.fragment.getActivity(), R.string.chat_invalid_image, Toast.LENGTH_SHORT).show();
        else
        {
            task.parent.fragment.loadPhotoFromUri(Uri.fromFile(file));
        }
    }
}
