package com.calmetra.wmc.chats.ui;

class ChatUpdateTask implements Runnable {

    final SingleChatFragment owner;

    ChatUpdateTask(SingleChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Called only for its side effect; the returned value is discarded.
        owner.updateActionBarWithContact();
    }
}
