package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ActionbarRefreshAction implements ActionItem.OnActionListener {

    final SingleChatFragment chatFragment;

    ActionbarRefreshAction(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onAction() {
        // The refresh runs unconditionally; no activity or lifecycle check is made.
        chatFragment.openBackgroundPicker();
    }
}
