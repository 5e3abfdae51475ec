/*
 * Rename entry of the file operations list. It closes that list, then opens the rename dialog for
 * the same file name.
 */
package com.calmetra.wmc.filebrowser;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class ShowRenameDialogListener implements DialogAction {
    final FileBrowserFragment fragment;
    final String fileName;

    ShowRenameDialogListener(FileBrowserFragment fileBrowserFragment, final String fileName) {
        fragment = fileBrowserFragment;
        this.fileName = fileName;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        fragment.showRenameDialog(fileName);
    }
}
