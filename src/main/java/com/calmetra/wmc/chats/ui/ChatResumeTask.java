package com.calmetra.wmc.chats.ui;

/**
 * Runnable that rebuilds the owner's scroll listener when it runs.
 */
class ChatResumeTask implements Runnable {

    final SingleChatFragment owner;

    ChatResumeTask(SingleChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateCallType();
    }
}
