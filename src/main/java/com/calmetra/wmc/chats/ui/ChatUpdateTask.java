package com.calmetra.wmc.chats.ui;

class ChatUpdateTask implements Runnable {

    final SingleChatFragment owner;

    ChatUpdateTask(SingleChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Refreshes the action bar with the peer contact and its last active state.
        owner.updateActionBarWithContact();
    }
}
