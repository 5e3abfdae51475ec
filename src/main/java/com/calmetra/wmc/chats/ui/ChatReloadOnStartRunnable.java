package com.calmetra.wmc.chats.ui;

class ChatReloadOnStartRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    ChatReloadOnStartRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        // Refreshes the action bar with the peer contact and its last active state.
        chatFragment.updateActionBarWithContact();
    }
}
