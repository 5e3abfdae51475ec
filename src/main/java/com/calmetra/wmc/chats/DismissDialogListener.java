package com.calmetra.wmc.chats;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

/**
 * Only removes the dialog whose button was pressed.
 */
final class DismissDialogListener implements DialogCallback {

    @Override
    public void onClick(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
    }
}
