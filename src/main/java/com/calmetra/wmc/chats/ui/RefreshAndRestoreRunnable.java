package com.calmetra.wmc.chats.ui;

class RefreshAndRestoreRunnable implements Runnable {

    final SingleChatFragment chatFragment;

    RefreshAndRestoreRunnable(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void run() {
        // The UI is refreshed before the last active state is shown in the action bar.
        chatFragment.refreshChatUi();
        chatFragment.updateLastSeenActionBar();
    }
}
