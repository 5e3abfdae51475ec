package com.calmetra.wmc.filebrowser;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Listener for the dialog that will be
 * displayed when user wants to make a new directory.
 * This one is for cancel button.
 */
class RenameCancelDialogListener implements DialogAction {

    final FileBrowserFragment fragment;

    RenameCancelDialogListener(FileBrowserFragment fileBrowserFragment) {
        fragment = fileBrowserFragment;
    }

    /**
     * Only closes the dialog. It serves as the cancel button of the create-folder dialog, so
     * nothing is created.
     */
    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
