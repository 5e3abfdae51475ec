package com.calmetra.wmc.filebrowser;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Listener for the cancel button of the
 * dialog that asks the user to confirm
 * the deletion of an item.
 */
class CreateFolderCancelDialogListener implements DialogAction {

    final FileBrowserFragment fragment;

    CreateFolderCancelDialogListener(FileBrowserFragment fileBrowserFragment) {
        fragment = fileBrowserFragment;
    }

    /**
     * Only closes the dialog. It serves as the cancel button of the delete confirmation, so
     * nothing is deleted.
     */
    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
