package com.calmetra.wmc.chats.ui;

class ChatReloadOnPauseRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    ChatReloadOnPauseRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        // Refreshes the action bar with the peer contact and its last active state.
        chatFragment.updateActionBarWithContact();
    }
}
