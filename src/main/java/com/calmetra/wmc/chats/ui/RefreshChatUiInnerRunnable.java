/*
 * UI-thread half of RefreshChatUiRunnable: refreshes the chat of the fragment that the outer
 * runnable holds.
 */
package com.calmetra.wmc.chats.ui;

class RefreshChatUiInnerRunnable implements Runnable {

    final RefreshChatUiRunnable owner;

    RefreshChatUiInnerRunnable(RefreshChatUiRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.chatFragment.refreshChat();
    }
}
