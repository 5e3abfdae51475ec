/*
 * Dialog action that dismisses the dialog it receives by handing it to DialogManager.removeDialog,
 * and does nothing else.
 */
package com.calmetra.wmc.chats.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class ChatFragmentCallback implements DialogAction {

    final ChatFragment fragment;

    ChatFragmentCallback(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialogToBeCanceled) {
        DialogManager.removeDialog(dialogToBeCanceled);
    }
}
