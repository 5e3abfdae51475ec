/*
 * Negative-button handler of the confirmation dialog built by DeleteGroupDialogCallback; it only
 * removes that dialog from DialogManager, so no entry is deleted.
 */
package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class CancelDeleteCallback implements DialogAction {

    final DeleteGroupDialogCallback parent;

    CancelDeleteCallback(DeleteGroupDialogCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
