/*
 * Download button of the prompt. It shows the progress dialog, starts DownloadTask on a new
 * thread, and then removes the prompt. DownloadTask reads fileName and uri from this listener.
 */
package com.calmetra.wmc.presence.ui;

import android.net.Uri;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DownloadConfirmListener implements DialogAction
{
    final AvatarEditorFragment fragment;
    final String fileName;
    final Uri uri;

    DownloadConfirmListener(AvatarEditorFragment fragment, String fileName, Uri sourceUri)
    {
        this.fragment = fragment;
        this.fileName = fileName;
        this.uri = sourceUri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        fragment.showDownloadProgress();
        new Thread(new DownloadTask(this)).start();
        DialogManager.removeDialog(dialog);
    }
}
