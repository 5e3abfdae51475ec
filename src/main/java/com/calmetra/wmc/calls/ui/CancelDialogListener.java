/*
 * Negative-button action of the delete group chat confirmation: it only removes the dialog through
 * DialogManager and leaves the call log entry in place.
 */
package com.calmetra.wmc.calls.ui;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class CancelDialogListener implements DialogAction {
    final DeleteGroupChatDialogListener parent;

    CancelDialogListener(DeleteGroupChatDialogListener deleteGroupChatDialogListener) {
        this.parent = deleteGroupChatDialogListener;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
    }
}
