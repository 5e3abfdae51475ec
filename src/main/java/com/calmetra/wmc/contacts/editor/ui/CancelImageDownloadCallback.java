package com.calmetra.wmc.contacts.editor.ui;

import com.calmetra.wmc.storage.StorageManager;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Sets the download flag, notifies the storage manager and cancels the progress dialog
 */
class CancelImageDownloadCallback implements DialogAction {

    private final ContactEditorFragment owner;

    CancelImageDownloadCallback(ContactEditorFragment owner) {
        this.owner = owner;
    }

    /**
     * The flag is set first so an ImageLoadTask still copying drops its result once done; then the
     * progress dialog is cancelled.
     */
    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        owner.pendingDownload = true;
        StorageManager.getInstance().cancelCopy();
        DialogManager.cancelDialog("Image in progress");
    }
}
