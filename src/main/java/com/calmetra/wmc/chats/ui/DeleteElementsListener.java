/*
 * Dialog confirm handler: removes the dialog through DialogManager, then asks the recent fragment
 * to delete the selected elements.
 */
package com.calmetra.wmc.chats.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DeleteElementsListener implements DialogAction {

    final RecentFragment fragment;

    DeleteElementsListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        fragment.handleDeleteElements();
    }
}
