package com.calmetra.wmc.chats.ui;

class ChatReloadOnResumeRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    ChatReloadOnResumeRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        // Refreshes the action bar with the peer contact and its last active state.
        chatFragment.updateActionBarWithContact();
    }
}
