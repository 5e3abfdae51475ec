/*
 * A dialog action that only removes the given dialog through DialogManager; the auto-accept
 * dialog's "No" button uses it.
 */
package com.calmetra.wmc.chats;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Simple callback to dismiss a dialog.
 */
final class DismissDialogCallback implements DialogAction {

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
