package com.calmetra.wmc.filebrowser;

import java.io.File;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Listener that will be shown
 * to ensure user wants
 * to delete an item.
 * This one is for ok button.
 */
class DeleteConfirmListener implements DialogAction {

    final FileBrowserFragment fragment;
    final File file;

    DeleteConfirmListener(FileBrowserFragment fileBrowserFragment, File file) {
        fragment = fileBrowserFragment;
        this.file = file;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // The dialog is closed first, then deletion is handed to the adapter with the file's full
        // path.
        DialogManager.removeDialog(dialog);
        fragment.getFileAdapter().deleteFiles(file.getPath());
    }
}
