package com.calmetra.wmc.chats;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

/**
 * Simple callback to dismiss a dialog.
 */
final class DismissDialogCallback implements DialogCallback {

    /**
     * Only removes the dialog from the manager; nothing else changes.
     */
    @Override
    public void onClick(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
