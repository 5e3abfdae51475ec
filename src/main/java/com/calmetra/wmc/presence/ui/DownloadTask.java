package com.calmetra.wmc.presence.ui;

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
        // The copy blocks, so it runs off the UI thread. If the user cancelled meanwhile, the
        // result is discarded and only the progress dialog is closed.
        File downloadedFile = StorageManager.getInstance().copyToStorage(parent.fileName, parent.uri);
        if (parent.fragment.imageDownloading)
            DialogManager.cancelDialog("Image in progress");
        else
            parent.fragment.getActivity().runOnUiThread(new DownloadResultTask(this, downloadedFile));
    }
}
