package com.calmetra.wmc.presence.ui;

import android.app.Activity;

import com.calmetra.wmc.storage.StorageManager;

import java.io.File;

import obfuscated.DialogManager;

class DownloadTask implements Runnable
{
    final DownloadConfirmListener parent;

    DownloadTask(DownloadConfirmListener downloadConfirmListener)
    {
        this.parent = downloadConfirmListener;
    }

    @Override
    public void run()
    {
        // The copy blocks, so it runs off the UI thread. If the user cancelled meanwhile or the
        // fragment has left its activity, the result is discarded and only the progress dialog is
        // closed.
        File downloadedFile = StorageManager.getInstance().copyToStorage(parent.fileName, parent.uri);
        Activity activity = parent.fragment.getActivity();
        if (parent.fragment.imageDownloading || activity == null)
            DialogManager.cancelDialog("Image in progress");
        else
            activity.runOnUiThread(new DownloadResultTask(this, downloadedFile));
    }
}
