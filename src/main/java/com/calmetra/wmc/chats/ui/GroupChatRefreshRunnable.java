package com.calmetra.wmc.chats.ui;

class GroupChatRefreshRunnable implements Runnable {
    final GroupChatFragment fragment;

    GroupChatRefreshRunnable(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The app guide is resumed and the capability subscription restarted before the group chat UI
     * is refreshed. Keep that order when adding steps.
     */
    @Override
    public void run()
    {
        fragment.appGuide.resume();
        fragment.restartCapabilityObserver();
        fragment.refreshGroupChatUi();
    }
}
