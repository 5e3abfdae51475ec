package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Action listener that closes the chat list activity.
 */
class ChatListCloseCallback implements ActionItem.OnActionListener {
    final ChatListActivity activity;

    ChatListCloseCallback(ChatListActivity activity) {
        this.activity = activity;
    }

    /**
     * Finishes the whole activity, not just the fragment that shows the list.
     */
    @Override
    public void onAction() {
        this.activity.finish();
    }
}
