package com.calmetra.wmc.chats.ui;

class ChatReloadOnStartRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    ChatReloadOnStartRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        // The input fragment is fetched and dropped; nothing uses the value.
        chatFragment.updateActionBarWithContact();
    }
}
