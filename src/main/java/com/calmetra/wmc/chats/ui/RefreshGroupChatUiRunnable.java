package com.calmetra.wmc.chats.ui;

class RefreshGroupChatUiRunnable implements Runnable {
    final GroupChatFragment fragment;

    RefreshGroupChatUiRunnable(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Lets the group chat UI refresh be posted to run later instead of inline.
     */
    @Override
    public void run() {
        fragment.refreshGroupChatUi();
    }
}
