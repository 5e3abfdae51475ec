package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.TextDialogAction;

/**
 * Passes text chosen in the dialog to the fragment through onTextFromGroup with the flag true.
 * Closing the dialog does nothing.
 */
class FragmentCallback implements TextDialogAction {

    final MessageComposerFragment fragment;

    FragmentCallback(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onText(final String text) {
        fragment.onTextFromGroup(true, text);
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // not used
    }
}
