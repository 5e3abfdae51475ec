package com.calmetra.wmc.chats.ui;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

class ChatFragmentRefreshCallback implements DialogCallback {

    final ChatFragment fragment;

    ChatFragmentRefreshCallback(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    @Override
    public void onDialogAction(android.support.v4.app.DialogFragment dialogToBeCanceled) {
        // The dialog is dismissed before input setup resumes through onInputReady2.
        DialogManager.dismissDialog(dialogToBeCanceled);
        fragment.onInputReady2();
    }
}
