package com.calmetra.wmc.chats.ui;

class ChatReloadOnPauseRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    ChatReloadOnPauseRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        // The returned input fragment is unused; only the call itself matters.
        chatFragment.updateActionBarWithContact();
    }
}
