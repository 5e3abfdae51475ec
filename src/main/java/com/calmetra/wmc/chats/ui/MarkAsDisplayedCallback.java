/*
 * Dialog action that removes its dialog and marks all messages with the entry's peer as displayed.
 * It covers the chat types that ChatManager returns for the current folder, spam or not, and the
 * result goes to a MarkAllDisplayedHandler built around this callback.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.HistoryAPI;
import com.calmetra.wmc.chats.ChatManager;

import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.RecentEntry;

/**
 * Dialog action that marks all messages of a chat entry as displayed.
 */
class MarkAsDisplayedCallback implements DialogAction {
    final ChatListFragment fragment;
    final RecentEntry item;

    MarkAsDisplayedCallback(ChatListFragment fragment, RecentEntry item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        HistoryAPI.markAllAsDisplayedForUri(new MarkAllDisplayedHandler(this), ChatManager.getInstance().getChatTypes(this.fragment.isSpamFolder()), this.item.getPeer());
    }
}
