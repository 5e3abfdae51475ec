/*
 * Handles the cancel action of the delete confirmation dialog: it only removes the dialog from
 * DialogManager, leaving the contact untouched.
 */
package com.calmetra.wmc.contacts;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DeleteCancelCallback implements DialogAction {

    final ContactsController controller;

    DeleteCancelCallback(ContactsController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Consume current dialog instance
        DialogManager.removeDialog(dialog);
    }
}
