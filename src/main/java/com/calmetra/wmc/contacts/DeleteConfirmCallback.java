/*
 * Handles the positive button of the delete-contact dialog by removing the dialog from
 * DialogManager and then running the stored action.
 */
package com.calmetra.wmc.contacts;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DeleteConfirmCallback implements DialogAction{

    final ContactsController controller;
    /**
     * Work passed to showDeleteConfirmation, run only when the user confirms.
     */
    final Runnable action;

    DeleteConfirmCallback(ContactsController controller,Runnable action){
        this.controller = controller;
        this.action = action;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // The dialog is removed before the action runs.
        DialogManager.removeDialog(dialog);
        action.run();
    }
}
