/*
 * UI-thread half of RefreshChatUiOnResumeRunnable; it refreshes the chat without repeating the
 * outer activity check.
 */
package com.calmetra.wmc.chats.ui;

class RefreshChatUiOnResumeInnerRunnable implements Runnable {

    final RefreshChatUiOnResumeRunnable owner;

    RefreshChatUiOnResumeInnerRunnable(RefreshChatUiOnResumeRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.chatFragment.refreshChat();
    }
}
