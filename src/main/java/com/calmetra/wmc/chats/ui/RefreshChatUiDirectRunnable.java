package com.calmetra.wmc.chats.ui;

/**
 * Flushes the chat's pending entries.
 */
class RefreshChatUiDirectRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    RefreshChatUiDirectRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        // Unlike its siblings, this flushes on the calling thread with no activity check.
        chatFragment.refreshChat();
    }
}
