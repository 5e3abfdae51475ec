/*
 * Dialog action used when a dialog must close before chat input can continue. It removes the
 * dialog and then hands control back to the owning ChatFragment.
 */
package com.calmetra.wmc.chats.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class ChatFragmentRefreshCallback implements DialogAction {

    /**
     * Fragment whose input setup continues after the dialog is gone.
     */
    final ChatFragment fragment;

    ChatFragmentRefreshCallback(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialogToBeCanceled) {
        // The dialog is dismissed before input setup resumes through onInputReady.
        DialogManager.removeDialog(dialogToBeCanceled);
        fragment.onInputReady();
    }
}
