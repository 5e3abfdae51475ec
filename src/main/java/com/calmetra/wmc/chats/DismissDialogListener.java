/*
 * Dialog action that only removes the dialog it was triggered from, with nothing else run.
 */
package com.calmetra.wmc.chats;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

final class DismissDialogListener implements DialogAction {

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
    }
}
