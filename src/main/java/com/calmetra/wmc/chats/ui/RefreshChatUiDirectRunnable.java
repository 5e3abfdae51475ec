package com.calmetra.wmc.chats.ui;

/**
 * Runs the chat's refresh steps.
 */
class RefreshChatUiDirectRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    RefreshChatUiDirectRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        // Unlike its siblings, this refreshes on the calling thread with no activity check.
        chatFragment.refreshChat();
    }
}
