package com.calmetra.wmc.filebrowser;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Listener for Dialog that will be
 * displayed when user wants to rename a file or directory.
 * This one is for cancel button.
 */
class RenameCancelListener implements DialogAction {

    final FileBrowserFragment fragment;

    RenameCancelListener(FileBrowserFragment fileBrowserFragment) {
        fragment = fileBrowserFragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Only closes the rename dialog. The file is left unchanged.
        DialogManager.removeDialog(dialog);
    }
}
