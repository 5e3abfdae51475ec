package com.calmetra.wmc.chats.ui;

/**
 * Posted by ScrollConversationRunnable. It clears focus on the conversation list, then
 * smooth-scrolls it to the stored position, reaching the list through the parent's fragment.
 */
class SmoothScrollRunnable implements Runnable {

    final ScrollConversationRunnable parent;
    final int position;

    SmoothScrollRunnable(ScrollConversationRunnable scrollConversationRunnable, int position) {
        parent = scrollConversationRunnable;
        this.position = position;
    }

    @Override
    public void run() {
        parent.fragment.messageList.clearFocus();
        parent.fragment.messageList.smoothScrollToPosition(position);
    }
}
