/*
 * Delete entry of the file operations list. It closes that list and opens the delete confirmation
 * for the same file and name.
 */
package com.calmetra.wmc.filebrowser;

import java.io.File;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class ShowDeleteDialogListener implements DialogAction {
    final FileBrowserFragment fragment;
    final File file;
    final String fileName;

    ShowDeleteDialogListener(FileBrowserFragment fileBrowserFragment, final File file, final String fileName) {
        fragment = fileBrowserFragment;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Closing the list first means only the confirmation remains queued.
        DialogManager.removeDialog(dialog);
        fragment.showDeleteConfirmation(file, fileName);
    }
}
