/*
 * Dialog action that removes its dialog and then opens the chat for one recent entry in the
 * fragment's activity.
 */
package com.calmetra.wmc.chats.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.RecentEntry;

/**
 * Dialog action that removes the dialog and opens the chat of an entry.
 */
class ChatLoadCallback implements DialogAction {
    final ChatListFragment fragment;
    final RecentEntry entry;

    ChatLoadCallback(ChatListFragment fragment, RecentEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        // In the spam folder the chat list fragment itself is passed to openChat; otherwise the
        // fragment from getRecentFragment is passed. The spam flag goes along in both cases.
        this.entry.openChat(this.fragment.getActivity(), this.fragment.isSpamFolder ? this.fragment : this.fragment.getRecentFragment(), this.fragment.isSpamFolder);
    }
}
