package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ChatGroupAction implements ActionItem.OnActionListener {

    final SingleChatFragment chatFragment;

    ChatGroupAction(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onAction() {
        // Delegates entirely to openGroupChatInfo; no checks are made here.
        chatFragment.openGroupChatInfo();
    }
}
