/*
 * UI-thread half of RefreshChatUiOnLayoutRunnable; it refreshes the chat without repeating the
 * outer activity check.
 */
package com.calmetra.wmc.chats.ui;

class RefreshChatUiOnLayoutInnerRunnable implements Runnable {

    final RefreshChatUiOnLayoutRunnable owner;

    RefreshChatUiOnLayoutInnerRunnable(RefreshChatUiOnLayoutRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.chatFragment.refreshChat();
    }
}
