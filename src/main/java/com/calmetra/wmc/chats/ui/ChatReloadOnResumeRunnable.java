package com.calmetra.wmc.chats.ui;

class ChatReloadOnResumeRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    ChatReloadOnResumeRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        // The result is ignored; the call only triggers the getter's effects.
        chatFragment.updateActionBarWithContact();
    }
}
