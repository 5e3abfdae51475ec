package com.calmetra.wmc.chats.ui;

class RefreshRunnable2 implements Runnable {
    final GroupChatFragment fragment;

    RefreshRunnable2(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The app guide is refreshed before quick share is set up again. Keep that order when adding
     * steps.
     */
    @Override
    public void run()
    {
        fragment.appGuide.resume();
        fragment.getInputFragment();
        fragment.setupQuickShare();
    }
}
