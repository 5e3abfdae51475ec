package com.calmetra.wmc.chats.ui;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

class ChatFragmentCallback implements DialogCallback {

    final ChatFragment fragment;

    ChatFragmentCallback(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    @Override
    public void onDialogAction(android.support.v4.app.DialogFragment dialogToBeCanceled) {
        // Only dismisses the dialog; no other state changes.
        DialogManager.dismissDialog(dialogToBeCanceled);
    }
}
