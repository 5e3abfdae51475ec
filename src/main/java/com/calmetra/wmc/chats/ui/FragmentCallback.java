package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.TextDialogAction;

/**
 * Adds the number chosen in the search results dialog as a recipient, dropping the text typed
 * after the last separator. Closing the dialog does nothing.
 */
class FragmentCallback implements TextDialogAction {

    final MessageComposerFragment fragment;

    FragmentCallback(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onText(final String text) {
        fragment.addNumbers(true, text);
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // not used
    }
}
