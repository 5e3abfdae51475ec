package com.calmetra.wmc.chats.ui;

class ChatReloadRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    ChatReloadRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        // The return value is discarded; only the getter's side effects matter here.
        chatFragment.updateActionBarWithContact();
    }
}
