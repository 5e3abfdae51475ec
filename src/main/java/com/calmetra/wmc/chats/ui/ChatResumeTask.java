package com.calmetra.wmc.chats.ui;

/**
 * Runnable that updates the owner's call type when it runs.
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
