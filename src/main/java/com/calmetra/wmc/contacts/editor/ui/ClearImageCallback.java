/*
 * Dialog action that removes the given dialog through DialogManager first, and only then passes
 * null to the owner's setPhoto, so the photo change follows the close.
 */
package com.calmetra.wmc.contacts.editor.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Clears the current contact image
 */
class ClearImageCallback implements DialogAction {

    private final ContactEditorFragment owner;

    ClearImageCallback(ContactEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        owner.setPhoto(null);
    }

}
