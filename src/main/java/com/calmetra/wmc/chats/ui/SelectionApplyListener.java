package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import java.util.Set;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class SelectionApplyListener implements DialogAction {

    final MessageComposerFragment fragment;

    final Set contacts;

    final String text;

    SelectionApplyListener(MessageComposerFragment fragment, Set contacts, String text) {
        this.fragment = fragment;
        this.contacts = contacts;
        this.text = text;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // The group chat starts with an empty subject, and only then is the dialog removed.
        fragment.startGroupChatWithSubject(contacts, "", text);
        DialogManager.removeDialog(dialog);
    }
}
