package com.calmetra.wmc.chats.ui;

/**
 * Runnable that notifies the emoticon visibility listener of the fragment's current state.
 */
class ChatListRefresher implements Runnable {
    final ChatInputFormFragment fragment;

    ChatListRefresher(ChatInputFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reports the panel's current visibility. emoticonVisibilityListener must be set before this
     * runs.
     */
    @Override
    public void run() {
        fragment.emoticonVisibilityListener.onEmoticonVisibilityChanged(fragment.isPanelVisible());
    }
}
