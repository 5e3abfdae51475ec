package com.calmetra.wmc.chats;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Callback to enable the automatic acceptance of file transfers.
 */
final class EnableAutoAcceptCallback implements DialogAction {
    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Enables auto accept as a stored preference, then removes the dialog from the manager.
        AppPreferences.setFtAutoAccept(true);
        DialogManager.removeDialog(dialog);
    }
}
