/*
 * Positive-button action of the delete group chat confirmation: it asks the call log fragment to
 * delete the stored entry at the stored position, then removes the dialog.
 */
package com.calmetra.wmc.calls.ui;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class ConfirmDeleteListener implements DialogAction {
    final DeleteGroupChatDialogListener parent;

    ConfirmDeleteListener(DeleteGroupChatDialogListener deleteGroupChatDialogListener) {
        this.parent = deleteGroupChatDialogListener;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        this.parent.fragment.onEntryDeleted(this.parent.position, this.parent.chat.getCallListEntry());
        DialogManager.removeDialog(fragment);
    }
}
