package com.calmetra.wmc.settings.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Callback that removes the dialog it is called with
 */
final class RemoveDialogAction implements DialogAction {

    /**
     * Removes the dialog it is invoked for from the dialog manager, whichever button triggered it.
     */
    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
