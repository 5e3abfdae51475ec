package com.calmetra.wmc.filebrowser;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Listener for the ok button on the max selected files dialog
 */
class MaxFilesOkListener implements DialogAction {

    final FileBrowserFragment fragment;

    MaxFilesOkListener(FileBrowserFragment fileBrowserFragment) {
        fragment = fileBrowserFragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
            // Only dismisses the dialog. The selection stays at its cap.
            DialogManager.removeDialog(dialog);
    }
}
