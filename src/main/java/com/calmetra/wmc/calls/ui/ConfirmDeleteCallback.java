/*
 * Positive-button handler of the delete confirmation built by DeleteGroupDialogCallback, reading
 * the fragment, type and item from that parent.
 */
package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class ConfirmDeleteCallback implements DialogAction {

    final DeleteGroupDialogCallback parent;

    ConfirmDeleteCallback(DeleteGroupDialogCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // Passes the item's call entry, not the item itself, to onEntryDeleted, and removes the
        // dialog only afterwards.
        parent.fragment.onEntryDeleted(parent.type, parent.item.getCallEntry());
        DialogManager.removeDialog(dialog);
    }
}
