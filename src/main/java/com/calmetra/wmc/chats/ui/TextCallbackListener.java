package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

/**
 * Dialog action that puts the stored text into the composer's message input when the composer has
 * an input form, and then removes the dialog, which happens even when there is no form.
 */
class TextCallbackListener implements DialogAction {

    final String text;

    final MessageComposerFragment fragment;

    TextCallbackListener(MessageComposerFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        if (null != fragment.getInputForm()) {
            fragment.getInputForm().setInputText(text);
        }

        DialogManager.removeDialog(dialog);
    }
}
