/*
 * Dialog action that shows download progress, starts ImageLoadTask on a new thread and only then
 * removes the dialog.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.net.Uri;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Starts the image loading task.
 */
class StartImageTaskCallback implements DialogAction {

    /**
     * These fields are package-private because ImageLoadTask and ImageResultRunnable read them
     * directly through their parent references.
     */
    final ContactEditorFragment owner;

    final String text;

    final Uri uri;

    StartImageTaskCallback(ContactEditorFragment owner, String text, Uri uri) {
        this.owner = owner;
        this.text = text;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        owner.showDownloadProgress();
        Thread thread = new Thread(new ImageLoadTask(this));
        thread.start();

        DialogManager.removeDialog(dialog);
    }

}
