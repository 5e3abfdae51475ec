/*
 * Cancel button of the download progress dialog. It sets imageDownloading so DownloadTask discards
 * its result, stops the storage copy and closes the progress dialog.
 */
package com.calmetra.wmc.presence.ui;

import com.calmetra.wmc.storage.StorageManager;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class CancelDownloadListener implements DialogAction
{
    final AvatarEditorFragment fragment;

    CancelDownloadListener(AvatarEditorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        fragment.imageDownloading = true;
        StorageManager.getInstance().cancelCopy();
        DialogManager.cancelDialog("Image in progress");
    }
}
