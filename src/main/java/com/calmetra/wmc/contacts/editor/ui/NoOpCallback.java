/*
 * Dialog action for choices that need no work beyond closing: it removes the given dialog through
 * DialogManager and changes no other state.
 */
package com.calmetra.wmc.contacts.editor.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Dialog callback that only dismisses the dialog
 */
class NoOpCallback implements DialogAction {

    private final ContactEditorFragment owner;

    NoOpCallback(ContactEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }

}
